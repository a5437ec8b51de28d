/*
 * Holds one face-feature extraction reply and decodes it from a DataInput. The reply is an error
 * code, a quality score, a byte length that is turned into a float count, and then that many
 * floats. readObject fills every field in one pass and logs the result, and the accessors only
 * expose what it stored.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public class StructFaceFeatureExtractResult {  
    
	private int errorCode = 0; //错误码
	private float faceQuality = 0;
	private int featureSize = 0;
	private float [] feature;
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public float getFaceQuality() {
		return faceQuality;
	}

	public void setFaceQuality(float faceQuality) {
		this.faceQuality = faceQuality;
	}

	public int getFeatureSize() {
		return featureSize;
	}

	public void setFeatureSize(int featureSize) {
		this.featureSize = featureSize;
	}
		
	public float[] getFeature() {
		return feature;
	}

	public void setFeature(float[] feature) {
		this.feature = feature;
	}

	public void readObject(DataInput in) throws IOException {  
        this.errorCode = in.readInt();  
        this.faceQuality = in.readFloat();
    	// The length field counts bytes, so dividing by 4 gives the number of floats: 512 yields
    	// 128. Integer division drops any remainder, so 514 also yields 128.
    	int count = in.readInt()/4;
    	if (count < 0) {
    		throw new IOException("Invalid feature size: " + count);
    	}
    	this.featureSize = count;
    	// The array starts at no more than 1024 slots and doubles only as floats actually arrive.
    	// A large claimed count therefore does not allocate memory before the stream supplies the
    	// data. When the loop finishes, the array is exactly count long, and it is empty when
    	// count is 0.
    	float[] values = new float[Math.min(count, 1024)];

    	for (int i = 0; i < count; i++) {
    		if (i == values.length) {
    			values = Arrays.copyOf(values, Math.min(count, values.length * 2));
    		}
    		values[i] = in.readFloat();
		}
    	this.feature = values;

        LogUtil.e("Recv : " + toString());  
    }  	
	
	@Override
	public String toString() {
		return "StructFaceFeatureExtractResult{" +
				"errorCode=" + errorCode +
				", faceQuality=" + faceQuality +
				", featureSize=" + featureSize +
				", feature=" + Arrays.toString(feature) +
				'}';
	}
}
