/*
 * Reads a whole text file into a StringBuffer after guessing its charset with ICU's
 * CharsetDetector. loadFile creates a fresh buffer and wraps the file in a BufferedInputStream.
 * detectEncodings samples that stream, and decodeStream rewinds it and decodes the full contents
 * with the best match. Errors are swallowed, so a failed detection or read leaves content empty or
 * partly filled, and charsetName keeps the charset last chosen.
 */
package com.telvoria.text;

import android.icu.text.CharsetDetector;
import android.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class TextReader {
    private String charsetName=null;
    StringBuffer content=null;
    public TextReader() {
    }
    private void decodeStream(InputStream bis,CharsetMatch[] encodings){
        // With no match nothing is decoded and content stays empty.
        if(encodings==null||encodings.length == 0 ) return;
        InputStreamReader reader=null;
        try {
            //只使用第一个编码的名称
            charsetName=encodings[0].getName();
            // Rewinds to the mark placed while the detector sampled the stream, so decoding starts
            // from the first byte rather than after the sample.
            bis.reset();
            // UTF-32 charsets take a byte path that decodes only whole 4-byte units; every other
            // charset goes through an InputStreamReader.
            if(charsetName.startsWith("UTF-32")){
                int bufferSize = 1024;
                int buffered;
                int leftover = 0;
                byte[]buffer = new byte[bufferSize];
                Charset cs = Charset.forName(charsetName);
                ByteBuffer bb;
                //最多会保留最后一个字符的前3个字节
                while( (buffered=bis.read(buffer,leftover,bufferSize-leftover))>=0 ){
                    buffered += leftover;
                    // For example 1026 bytes buffered gives leftover 2: 1024 bytes are decoded and 2
                    // carried to the front.
                    leftover = buffered%4;
                    buffered -= leftover;
                    bb = ByteBuffer.wrap(buffer,0,buffered);//只解码完整的字符
                    content.append(cs.decode(bb).toString());
                    //把不完整字符的剩余字节移到缓冲区开头
                    if(leftover != 0){
                        for(int i = 0;i< leftover;i++){
                            buffer[i] = buffer[buffered+i];
                        }
                    }
                }
            }else{
                // 使用 char[] 解码
                char[] chars = new char[1024];
                int charsRead;
                reader = new InputStreamReader(bis,charsetName);
                while (( charsRead = reader.read(chars,0,1024)) >= 0 ){
                    content.append(chars,0,charsRead);
                }
            }
        } catch (IOException e) {
        }catch (Exception ee){

        } finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Returns all matches ordered best first, or null if the detector throws.
     */
    private CharsetMatch[] detectEncodings(BufferedInputStream stream){
        CharsetDetector detector=new CharsetDetector();
        CharsetMatch[]results=null;
        try {
            detector.setText(stream);
            results=detector.detectAll();
        } catch (Exception e) {
        }
        return results;
    }
    public StringBuffer getContent() {
        return content;
    }
    public void loadFile(String path) {
        content=new StringBuffer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
        } catch (Exception e) {
        }
        BufferedInputStream bis=new BufferedInputStream(fis);
        CharsetMatch[]encodings;
        if(bis!=null){
            encodings=detectEncodings(bis);
            decodeStream(bis,encodings);
        }
        if(fis!=null){
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        if(bis!=null){
            try {
                bis.close();
            } catch (Exception e) {
            }
        }
    }
}
