/*
 * Writes bytes in several encodings to temporary files and checks that TextReader decodes each one
 * from the bytes alone, with or without a byte order mark.
 */
package com.telvoria.text;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextReaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each call uses a new file and a new reader, so no state carries over between loads.
     */
    private String load(byte[] bytes) throws Exception {
        File file = temp.newFile();
        Files.write(file.toPath(), bytes);
        TextReader reader = new TextReader();
        reader.loadFile(file.getPath());
        return reader.getContent().toString();
    }

    private static byte[] join(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    @Test
    public void encodingsAreDetectedFromTheBytes() throws Exception {
        String text = "Grüße, naïve café — ünïcödé text that repeats. ";
        String longText = text + text + text + text;
        assertEquals(longText, load(longText.getBytes("UTF-8")));
        // FF FE is the UTF-16LE byte order mark; replace drops U+FEFF in case the reader keeps it
        // in the text.
        assertEquals(longText, load(join(new byte[] {(byte) 0xFF, (byte) 0xFE}, longText.getBytes("UTF-16LE"))).replace("\uFEFF", ""));
        String latin = "Le garçon a mangé une crème brûlée à la fête de Noël, très élégant et déjà prêt. ";
        // Latin-1 has no mark, so it must be told apart from UTF-8 by its bytes.
        assertEquals(latin + latin, load((latin + latin).getBytes("ISO-8859-1")));
    }

    @Test
    public void utf32IsDecodedInWholeFourByteUnitsAndAStrayTailIsDropped() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 700; i++) {
            text.append((char) ('a' + i % 26));
        }
        Charset utf32 = Charset.forName("UTF-32BE");
        // 00 00 FE FF marks UTF-32BE. The 700 characters give 2800 bytes after the mark, and the
        // two trailing bytes are half a unit, which must not appear in the result.
        byte[] bytes = join(new byte[] {0, 0, (byte) 0xFE, (byte) 0xFF}, text.toString().getBytes(utf32), new byte[] {0, 0});
        assertEquals(text.toString(), load(bytes).replace("\uFEFF", ""));
    }
}
