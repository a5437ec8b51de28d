/*
 * Wraps another DataInput so that multi-byte integers decode little-endian: readChar, readShort,
 * readUnsignedShort, readInt and readLong read through the wrapped stream, which decodes
 * big-endian, and then swap the bytes, while the other methods pass the call straight through.
 * readFloat, readDouble, readLine and readUTF are not swapped, so their bytes still decode
 * big-endian.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.IOException;

//反向java读取的大小
public class ReverseDataInput implements DataInput
{
    /**
     * Every read goes to this stream, so its position advances exactly as it would without the
     * wrapper.
     */
    DataInput m_input;

    public ReverseDataInput(DataInput in)
    {
        m_input = in;
    }

    @Override
    public boolean readBoolean() throws IOException
    {
        return m_input.readBoolean();
    }

    @Override
    public byte readByte() throws IOException
    {
        return m_input.readByte();
    }

    @Override
    public char readChar() throws IOException
    {
        return Character.reverseBytes(m_input.readChar());
    }

    @Override
    public double readDouble() throws IOException
    {
        return m_input.readDouble();
    }

    @Override
    public float readFloat() throws IOException
    {
        return m_input.readFloat();
    }

    @Override
    public void readFully(byte[] data) throws IOException
    {
        m_input.readFully(data);
    }

    @Override
    public void readFully(byte[] data, int offest, int len) throws IOException
    {
        m_input.readFully(data, offest, len);
    }

    @Override
    public int readInt() throws IOException
    {
        // Bytes 01 00 00 00 come back from the wrapped stream as 0x01000000, and the swap turns
        // that into 1.
        return Integer.reverseBytes(m_input.readInt());
    }

    @Override
    public String readLine() throws IOException
    {
        return m_input.readLine();
    }

    @Override
    public long readLong() throws IOException
    {
        return Long.reverseBytes(m_input.readLong());
    }

    @Override
    public short readShort() throws IOException
    {
        return Short.reverseBytes(m_input.readShort());
    }

    @Override
    public String readUTF() throws IOException
    {
        return m_input.readUTF();
    }

    @Override
    public int readUnsignedByte() throws IOException
    {
        return m_input.readUnsignedByte();
    }

    @Override
    public int readUnsignedShort() throws IOException
    {
        // The cast keeps all 16 bits, the swap reverses them, and & 0xFFFF removes the sign
        // extension, so bytes 34 12 give 0x1234 (4660) within 0 to 65535.
        return Short.reverseBytes((short) m_input.readUnsignedShort()) & 0xFFFF;
    }

    @Override
    public int skipBytes(int count) throws IOException
    {
        return m_input.skipBytes(count);
    }
}
