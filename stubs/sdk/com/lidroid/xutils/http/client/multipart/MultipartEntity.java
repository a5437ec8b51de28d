// Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.MultipartEntity (xUtils 2 is
// not served by a registry). The multipart body is built by the served Apache httpmime
// MultipartEntity, which this class hands on to unchanged.
package com.lidroid.xutils.http.client.multipart;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }
}
