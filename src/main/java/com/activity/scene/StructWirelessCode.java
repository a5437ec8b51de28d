/*
 * Reads a four-byte wireless code: three id bytes become a nine-digit string, then one byte gives
 * the type.
 */
package com.activity.scene;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructWirelessCode {
    String id = "";
    int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void readObject(final DataInput dataInput) throws IOException {
        int low, high;
        low = dataInput.readUnsignedByte();
        high = dataInput.readUnsignedByte();
        // Each byte becomes a zero-padded three-digit decimal in read order, so 12, 0, 255 give
        // "012000255".
        id = String.format("%03d%03d%03d", low, high, dataInput.readUnsignedByte());
        type = dataInput.readUnsignedByte();

        LogUtil.d("Recv : " + toString());
    }

    @Override
    public String toString() {
        // type prints as two hex digits, e.g. 10 shows as 0x0a.
        String s = String.format("id = '%s', type = 0x%02x", id, type);
        return getClass().getSimpleName() + "{" + s + "}";
    }
}
