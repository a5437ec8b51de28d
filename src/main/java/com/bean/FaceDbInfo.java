/*
 * Serializable person record with a face feature vector and a protobuf ByteString JPEG; fields are
 * public and read through getters, with no setters.
 */
package com.bean;

import com.google.protobuf.ByteString;
import com.calvadex.FaceDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceDbInfo implements Serializable {

    public int id;// 人员ID
    public String name;// 姓名
    /**
     * Starts null, so callers must handle an unset sex.
     */
    public FaceDb.face_info.enum_sex sex = null;// 性别
    public int age;// 年龄
    public String address;// 身份证地址
    public String userId;// 用户ID

    /**
     * Starts empty, never null; the getter hands out this same list, so additions through it
     * change this object.
     */
    public List<Float> faceFeature = new ArrayList<Float>();// 人脸特征

    public ByteString jpeg;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public FaceDb.face_info.enum_sex getSex() {
        return this.sex;
    }
    public int getAge() {
        return this.age;
    }
    public String getAddress() {
        return this.address;
    }

    public String getUserId() {
        return this.userId;
    }

    public List<Float> getFaceFeature() {
        return this.faceFeature;
    }

    public ByteString getJpeg() {
        return this.jpeg;
    }

}
