/*
 * Mirrors ReverseDataInput for writing: writeChar, writeShort, writeInt and writeLong swap the
 * bytes of the value before handing it to the wrapped big-endian DataOutput, so those bytes come
 * out little-endian. Every other method delegates unchanged, so a value written here and read back
 * through ReverseDataInput keeps its value.
 */
package com.tech.io;

import java.io.DataOutput;
import java.io.IOException;

//反向java写的大小
public class ReverseDataOutput implements DataOutput
{
    DataOutput m_output;

    public ReverseDataOutput(DataOutput output)
    {
        m_output = output;
    }

    @Override
    public void write(int nValue) throws IOException
    {
        m_output.write(nValue);
    }

    @Override
    public void write(byte[] data) throws IOException
    {
        m_output.write(data);
    }

    @Override
    public void write(byte[] data, int offest, int len) throws IOException
    {
        m_output.write(data, offest, len);
    }

    @Override
    public void writeBoolean(boolean nValue) throws IOException
    {
        m_output.writeBoolean(nValue);
    }

    @Override
    public void writeByte(int nValue) throws IOException
    {
        m_output.writeByte(nValue);
    }

    @Override
    public void writeBytes(String str) throws IOException
    {
        m_output.writeBytes(str);
    }

    @Override
    public void writeChar(int nValue) throws IOException
    {
        m_output.writeChar(Character.reverseBytes((char) nValue));
    }

    @Override
    public void writeChars(String str) throws IOException
    {
        // Unlike writeChar, this is not swapped: each char of the string is still written high
        // byte first.
        m_output.writeChars(str);
    }

    @Override
    public void writeDouble(double nValue) throws IOException
    {
        m_output.writeDouble(nValue);
    }

    @Override
    public void writeFloat(float nValue) throws IOException
    {
        m_output.writeFloat(nValue);
    }

    @Override
    public void writeInt(int nValue) throws IOException
    {
        // An int of 1 is written as the bytes 01 00 00 00.
        m_output.writeInt(Integer.reverseBytes(nValue));
    }

    @Override
    public void writeLong(long nValue) throws IOException
    {
        m_output.writeLong(Long.reverseBytes(nValue));
    }

    @Override
    public void writeShort(int nValue) throws IOException
    {
        // The cast keeps only the low 16 bits, so 0x12345 is written as the bytes 45 23.
        m_output.writeShort(Short.reverseBytes((short)nValue));
    }

    @Override
    public void writeUTF(String str) throws IOException
    {
        m_output.writeUTF(str);
    }
}
