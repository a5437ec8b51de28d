/*
 * Checks JsonUtil in both directions with the scene request classes: an object written out as JSON
 * text, and JSON text read into a class. It runs as plain JUnit without Robolectric.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import com.activity.scene.ReqLocalAreaInfo;
import com.activity.scene.ReqLocalCmdScene;

import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void sceneCommandGoesOutUnderTheDevicesKeysWithoutEmptyOnes() {
		ReqLocalCmdScene scene = new ReqLocalCmdScene();
		scene.setId("D001");
		scene.setDef("JSON_SCENE_DEL");
		scene.setCmd(1303);
		scene.setB(2);
		// Unset primitive fields E and K still appear with their defaults, false and 0; the key
		// order is the one given in the expected text.
		assertEquals("{\"Id\":\"D001\",\"Def\":\"JSON_SCENE_DEL\",\"Cmd\":1303,\"B\":2,\"E\":false,\"K\":0}",
				JsonUtil.objectToString(scene));
	}

	@Test
	public void areaListReplyReadsIntoTheAreasInOrder() {
		// The second area has no S or T in the JSON and still reads its A and N; the list keeps
		// the JSON order.
		ReqLocalAreaInfo info = JsonUtil.stringToClass("{\"Cmd\":1101,\"Ack\":0,\"Acc\":1,"
				+ "\"L\":[{\"A\":1,\"N\":\"Hall\",\"S\":1,\"T\":3},{\"A\":2,\"N\":\"Yard\"}]}", ReqLocalAreaInfo.class);
		assertEquals(1, info.getAcc());
		assertEquals(2, info.getL().size());
		assertEquals(3, info.getL().get(0).getT());
		assertEquals("Yard", info.getL().get(1).getN());
		assertEquals(2, info.getL().get(1).getA());
	}
}
