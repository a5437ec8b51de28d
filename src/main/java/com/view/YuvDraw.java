/*
 * Paints bitmap glyphs in place into raw frame byte arrays, setting bytes for lit pixels and
 * leaving every other byte untouched. yuv420DrawText paints two fixed 16x16 glyphs from an int
 * array into a buffer with one byte per pixel and row stride wide. The other two methods look up
 * proportional glyphs in CharSet.TimeNewRoman and write to a buffer addressed with two bytes per
 * pixel and row stride wide*2. All three return at once on a null buffer, and none of them reads
 * the type argument.
 */
package com.view;

import com.util.CharSet;

public class YuvDraw
{
    //两个16x16点阵字模，每行两个字节
	public final static int  table[]=new int[]{
		0x08,0x20 ,0x06,0x60 ,0x02,0x88 ,0x7F,0xFC ,0x01,0x00 ,0x3F,0xF8 ,0x01,0x00 ,0xFF,0xFE ,
		0x01,0x00 ,0x01,0x08 ,0x7F,0xFC ,0x01,0x00 ,0x02,0x80 ,0x04,0x60 ,0x18,0x1E ,0xE0,0x04 ,
		0x02,0x00 ,0x01,0x00 ,0x7F,0xFE ,0x40,0x02 ,0x82,0x04 ,0x02,0x00 ,0x02,0x04 ,0xFF,0xFE ,
		0x04,0x20 ,0x08,0x20 ,0x18,0x20 ,0x06,0x40 ,0x01,0x80 ,0x02,0x40 ,0x0C,0x30 ,0x30,0x10 
	};
	/**
	 * Each glyph takes 32 consecutive entries of pt_Dot, two per row. Glyph k starts 18 columns to
	 * the right, which is 16 pixels plus a 2-pixel gap. Rows stop at high-1 and columns at wide-1,
	 * so glyphs are clipped rather than skipped.
	 */
	public static void yuv420DrawText(byte[] yuv420Data, int[] pt_Dot,int x,int y,int type, int wide, int high)
	{
		if(yuv420Data==null)
			return;
	
		for (int k = 0; k < 2; k++) 
		{
			for (int i=0,m=y;(i<16)&&(m<high-1);i++,m++) 
			{
				// Worked example: a first byte of 0x80 and a second byte of 0x01 give v = 0x180.
				int v = pt_Dot[i * 2+k*32] + (pt_Dot[(i * 2+1)+k*32] << 8);// 取出点阵中数据
				// 先扫低字节的位，再扫高字节的位
				for (int j = 0, n = 0x80, p = k*18; (j < 16) && (x+ p < wide - 1); j++, p++) // 描点
				{
					if ((v & n) != 0) 
					{
						// One byte per pixel at row*wide + column.
						yuv420Data[m*wide+x+p] =(byte) 0xFF;
					}
					// n walks from 0x80 down to 0x01 for columns 0–7, taken from the first byte,
					// then resets to 0x8000 and walks down to 0x100 for columns 8–15. With v =
					// 0x180, only columns 0 and 15 are lit.
					if ((n>>=1) == 0)
						n = 0x8000;
				}
			}
		}
	}
    
    public static void yuv420DrawChar(byte[] yuv420Data, char chrDot, int x, int y, int type, int wide, int high)
    {
    	if(yuv420Data==null)
    		return;
    	
        int by, bi, w, h, mw, offset;
        char code; 
        // Codes start at 0x20, so a space maps to entry 0. Index 7 holds the shared height. Each
        // character has a 4-entry record starting at index 8, with its width at +1 and a
        // little-endian data offset at +2 and +3.
        code = (char) (chrDot - 0x20);
        h = CharSet.TimeNewRoman[7];
        w = CharSet.TimeNewRoman[(code * 4) + 9];
        offset = CharSet.TimeNewRoman[(code * 4) + 10] + 256 * CharSet.TimeNewRoman[(code * 4) + 11];
        // Bytes per glyph row, rounded up: w=10 gives mw=2, and w=8 gives mw=1.
        mw = ((w - 1) / 8) + 1;
        
        // The whole glyph must fit from (x, y), or nothing is painted.
        if((wide-x< w) || (high-y < h))
        	return;
        
        // 水平扫描
        for (int i = 0; i < h; i++)
        {
            int k = 0;
            // Every byte except the last supplies 8 columns, leftmost column from the high bit;
            // for w=8 this loop does not run.
            for (int j = 0; j < mw - 1; j++)
            {
                bi = 0x80;
                for (int z = 0; z < 8; z++)
                {
                    by = CharSet.TimeNewRoman[(i * mw) + offset + j];

                    if ((by & bi) != 0)
                    {
                        k=y+i;
                        // Each pixel spans two bytes at row*(wide*2) + column*2; the pair is set
                        // to 0x55 and then 0xFF.
                        yuv420Data[k * (wide * 2) + (x + (j * 8) + z) * 2] = (byte)0x55;
                        yuv420Data[k * (wide * 2) + (x + (j * 8) + z) * 2 + 1] = (byte) 0xFF;
                    }

                    bi >>= 1;
                }
            }

            // The last byte supplies only the remaining w-8*(mw-1) columns, for example 2 columns
            // for w=10, testing bits 0x80 and then 0x40.
            for (int j = 0; j < w - ((mw - 1) * 8); j++)
            {
                bi = 0x80;
                bi >>= j;
                by = CharSet.TimeNewRoman[(i * mw) + offset + mw - 1];
                if ((by & bi) != 0)
                {
                   k=y+i;
                   yuv420Data[k * (wide * 2) + (x + (8 * (mw - 1)) + j) * 2] = (byte)0x55;
                   yuv420Data[k * (wide * 2) + (x + (8 * (mw - 1)) + j) * 2 + 1] =  (byte)0xFF;
                }
            }

        }
    }  
    
    /**
     * Lays characters out left to right with a 1-pixel gap. Drawing stops before a character whose
     * full width would pass the right edge.
     */
    public static void yuv420DrawString(byte[] yuv420Data, String strContext, int x, int y, int type, int wide, int high)
    {
    	if(yuv420Data==null)
    		return;
    	
        int by, bi, w, h, mw, offset, offset0,xOffset;
        char code;
        offset0 = 0;
        xOffset = 0;
        char temp[] =strContext.toCharArray();
        int len = temp.length;
        for (int k = 0; k < len; k++)
        {
            // Uses the same table lookup and bit layout as yuv420DrawChar, with the running
            // xOffset added to every column.
            code = (char)(temp[k] - 0x20);
            h = CharSet.TimeNewRoman[7];
            w = CharSet.TimeNewRoman[(code * 4) + 9];
            offset = CharSet.TimeNewRoman[(code * 4) + 10] + 256 * CharSet.TimeNewRoman[(code * 4) + 11];
            mw = ((w - 1) / 8) + 1;

            // Worked example: with x=0, wide=100 and every glyph 9 wide (an advance of 10),
            // characters 0 to 9 fit, and the eleventh stops the loop because 100-100 < 9.
            if ((wide - x - xOffset < w) || (high - y < h))
            {
                break;
            }
            // 水平扫描
            for (int i = 0; i < h; i++)
            {
                int m = 0;
                for (int j = 0; j < mw - 1; j++)
                {
                    bi = 0x80;
                    for (int z = 0; z < 8; z++)
                    {
                        by = CharSet.TimeNewRoman[offset + (i * mw) + j];

                        if ((by & bi) != 0)
                        {
                            m = y+i;
                            yuv420Data[m * (wide * 2) + (x + xOffset + (j * 8) + z) * 2] = (byte)0x55;
                            yuv420Data[m * (wide * 2) + (x + xOffset + (j * 8) + z) * 2 + 1] = (byte) 0xFF;
                        }

                        bi >>= 1;
                    }
                }
          
                for (int j = 0; j < w - ((mw - 1) * 8); j++)
                {
                    bi = 0x80;
                    bi >>= j;
                    by = CharSet.TimeNewRoman[offset + (i * mw) + mw - 1];
                    if ((by & bi) != 0)
                    {
                    	m = y+i;
                    	yuv420Data[m * (wide * 2) + (x + xOffset + (8 * (mw - 1)) + j) * 2] = (byte)0x55;
                    	yuv420Data[m * (wide * 2) + (x + xOffset + (8 * (mw - 1)) + j) * 2 + 1] =  (byte)0xFF;
                    }
                }
                
            }
            xOffset += w +1;
        }
    }
}
