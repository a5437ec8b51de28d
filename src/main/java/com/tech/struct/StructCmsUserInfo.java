/*
 * Carries one CMS user record and converts it to and from a fixed binary layout. The user id and
 * password are 32-byte 8859 strings, the user name is a 32-byte GBK string, and type and
 * operateType follow as ints. getByteArrayOutputStream builds a standalone buffer through
 * ReverseDataOutput and logs what it sends. writeObject appends the same sequence to a caller's
 * stream, and readObject consumes exactly that order.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCmsUserInfo{
	/**
	 * Static and shared by every instance, so changing one changes the record width for all
	 * readers and writers.
	 */
	private static int STR_SIZE_USER_ID = 32;
	private static int STR_SIZE_USER_NAME = 32;
	private static int STR_SIZE_USER_PASSWORD = 32;

	private String			userId;
	private String			userName;
	private String			password;		// password[STR_SIZE_USER_PASSWORD] 密码
	private int			type;
	private int       	operateType;
	private char    			len;
	

	/**
	 * The strings start empty rather than null. len is fixed to 'h' here and is only returned by
	 * getLength; it is never written or read on the wire.
	 */
	public StructCmsUserInfo(  ){
		userId = "";
		userName = "";
		password = "";
		len='h';
	}
	

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String strPassword) {
		this.password = strPassword;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOperateType() {
			return operateType;
	}
	public void setOperateType(int operateType) {
			this.operateType = operateType;
	}

	public char getLength() {
		return len;
	}
	
	/**
	 * Writes the same five fields as writeObject, but into a new buffer. Only the user name goes
	 * through the GBK writer.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
        DataOutput Out = new ReverseDataOutput(new DataOutputStream(baos));
        
        StreamUtil.writeString8859( Out, userId, STR_SIZE_USER_ID );
        StreamUtil.writeStringGbk(Out, userName, STR_SIZE_USER_NAME);
        StreamUtil.writeString8859( Out, password, STR_SIZE_USER_PASSWORD );
        Out.writeInt(type);
        Out.writeInt(operateType);
        // the password is left out of the log
      	LogUtil.d("Send : CmsUserInfo{ userId = '"+userId+"',userName = '"+userName
      			+"', type = "+type+", operateType = "+operateType+" }");  
        return baos;
	}
	
	public void writeObject(DataOutput out)
			throws IOException {
		
		StreamUtil.writeString8859( out, userId, STR_SIZE_USER_ID );
		StreamUtil.writeStringGbk(out, userName, STR_SIZE_USER_NAME);
		StreamUtil.writeString8859( out, password, STR_SIZE_USER_PASSWORD );
		out.writeInt(type);
		out.writeInt(operateType);
	}
	
	/**
	 * Decodes each field with the same charset the writers use. Reading userName with the 8859
	 * reader instead would keep the byte offsets but garble the name.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		
		userId = StreamUtil.readString8859(dataInput, STR_SIZE_USER_ID);
		userName = StreamUtil.readStringGbk(dataInput, STR_SIZE_USER_NAME);
		password = StreamUtil.readString8859(dataInput, STR_SIZE_USER_PASSWORD);
		type = dataInput.readInt();
		operateType = dataInput.readInt();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CmsUserInfo").append("{ ");
		sb.append("userId = '").append(userId).append("',");
		sb.append("userName = '").append(userName).append("', ");
		sb.append("password = '").append(password).append("', ");
		sb.append("type = ").append(type).append(", ");
	    sb.append("operateType = ").append(operateType).append(" }");
		return sb.toString();
	}
}
