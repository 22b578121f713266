/*
 * Collects the stream's bytes in 4 KB chunks and decodes UTF-8 only once all bytes are in, so a
 * multibyte character split between two chunks still decodes whole.
 */
package edu.umich.med.mottpre_opdiet.Helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConversionHelper
{
    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream stream) throws IOException
    {
        try
        {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 only at end of stream; a zero-length read just loops again.
            while ((length = stream.read(buffer)) != -1)
            {
                result.write(buffer, 0, length);
            }
            return result.toString("UTF-8");
        }
        finally
        {
            // Runs after a normal return and after a read error alike.
            stream.close();
        }
    }
}
