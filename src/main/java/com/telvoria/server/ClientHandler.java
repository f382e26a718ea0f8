/*
 * Serves one HTTP connection on its own thread. The constructor starts run(), which reads the
 * request line and headers into an HttpRequest and settles the session id from the JSESSIONID
 * cookie. It then routes GET to a file download or directory listing, and POST to delete,
 * make-directory or upload. Every body read goes through one shared buffered stream, and each
 * file-changing POST path checks its targets against the root before touching disk. Most POST
 * outcomes and errors end by sending a JSON-like listing of the request directory, with the
 * message in its detail field; stop() sets flags that the read and write loops poll between
 * chunks.
 */
package com.telvoria.server;

import android.util.Log;

import com.telvoria.app.AppApplication;
import com.telvoria.copy.ZipCallback;
import com.telvoria.file.FileLister;
import com.telvoria.file.FileUtils;
import com.telvoria.filemanager.FileMessages;
import com.telvoria.filemanager.MediaScanner;
import com.telvoria.util.StringUtils;
import com.telvoria.preferences.AppPreferences;
import com.telvoria.time.TimeFormat;
import com.telvoria.url.UrlUtils;
import com.telvoria.usbsharp.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientHandler implements ZipCallback, Runnable {
    /**
     * Base trailer size used in receiveUpload for a 39-character boundary; the adjustment for
     * other boundary lengths is made there.
     */
    private final int uploadTrailerLength = 153;    
    
    private Socket socket;

    private BufferedInputStream input;
    
    private File rootDir;

    /**
     * Cleared by stop() from another thread; together with stopped it lets the loops on this
     * thread notice a stop request, hence volatile.
     */
    private volatile Thread thread;
    
    private HttpRequest request;
    private ResponseFormatter responder;
    
    private ResponseBuilder fileServer;
    
    private ClientListener listener;

    /**
     * Set per request in processRequest, or lazily by getSessionId; it is sent back as a cookie
     * only while hasSession is false.
     */
    private String sessionId;
    /**
     * Once set, both upload paths reuse it instead of making a new unique path, so one handler
     * writes all its upload bytes to a single file.
     */
    private String uploadPath;
    
    private Boolean hasSession;
    private volatile Boolean stopped;

    /**
     * All fields are set before thread.start(), so run() sees a fully built handler, while the
     * caller gets control back as the request is served.
     */
    public ClientHandler(Socket clientSocket, File rootDir, ClientListener listener) {
    	sessionId  = null;
    	uploadPath = null;
    	hasSession = false;
    	stopped    = false;
    	
        this.rootDir = rootDir;
        this.listener = listener;
        this.socket   = clientSocket;
        
        responder = new ResponseFormatter();
        
        thread = new Thread(this);
        thread.start();
    }

    /**
     * True once stop() has run; checked between chunks, so an upload or download ends early and
     * leaves partly written or partly sent data.
     */
    private Boolean shouldStop() {
    	return stopped || thread == null;
    }

    /**
     * Expects a line that still ends in "\r\n", which is cut before parsing; the buffer is then
     * emptied so readHeaders can collect the next line into the same object.
     */
    protected void parseHeaderLine(StringBuffer buffer) {
        int length;
        
        length = buffer.length();
        buffer.delete(length - 2, length);
        
        getRequest().parse(buffer.toString());
        
        // reset buffer
        buffer.delete(0, buffer.length());
    }
    
    /**
     * Both paths are resolved with getCanonicalPath, so ".." segments and symlinks are followed
     * before comparing. Appending the separator to the prefix stops a sibling such as
     * "/data/shared/x" from matching the root "/data/share". The root itself also counts as
     * inside.
     */
    private boolean isInsideRoot(String path) throws IOException {
        String base = rootDir.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Creates an id on first use when none is set, so a formatter call still gets a stable value.
     */
    public String getSessionId() {
	    	if (StringUtils.isEmpty(sessionId)) {
	    		sessionId = StringUtils.generateId(); 
	    	}
	    	return sessionId;
    }
    
    /**
     * Reads exactly contentLength bytes one at a time from the shared stream, decodes them as
     * UTF-8, then splits on "&" and "=". Only pairs with exactly one "=" are kept, and only values
     * are URL-decoded. Example: "a=x%20y&b&c=1=2" gives {a="x y"}. A duplicate key keeps its last
     * value, and a zero length gives an empty map.
     */
    protected HashMap readFormParams(Integer contentLength) throws IOException {
    	HashMap formData;
    	ArrayList buffer;
    	
    	formData = new HashMap();
    	buffer = new ArrayList();
		
		// add parameters
		while (contentLength-- > 0) {
			buffer.add( (byte) input.read() );
		}
		
		if (buffer.size() > 0) {
			byte[] rawBytes;
			String[] keyValues;
			String keyValueString;
			
			rawBytes = ByteUtils.toByteArray(buffer);
			keyValueString = new String(rawBytes, "UTF-8");
			
			keyValues = keyValueString.split("&");
			for (String s: keyValues) {
				String[] items;
				
				items = s.split("=");
				if (items.length == 2) {
					formData.put(items[0], UrlUtils.urlDecode(items[1]));	
				}
			}
			buffer.clear();
		}
		return formData;
    }
    

    /**
     * Matches one whole part-header line, case-insensitively; the field name must be word
     * characters, and the filename is everything between its quotes. Any other line, such as a
     * Content-Type line, gives null.
     */
    protected String extractFileName(String raw) {
    	Pattern pattern;
    	Matcher m;
    	
		pattern = Pattern.compile("Content-Disposition:\\s*form-data;\\s*name=\"\\w+\"; filename=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
		m = pattern.matcher(raw);
		if (m.matches()) {
			return m.group(1);
		}
		return null;
	}
    /**
     * Consumes part-header lines from the body until a blank line, taking the file name from the
     * first line that carries one, then copies the file bytes to disk. Every byte read is counted
     * off contentLength, so after the header loop it holds only the rest of the body, from which
     * the trailer is then subtracted. A write error stops the copy, but the streams are still
     * closed and the parent folder rescanned before the error is rethrown to handleUpload.
     */
    protected void receiveUpload(Integer contentLength) throws IOException {
        byte b;
        ArrayList buffer;
        Integer chunkSize;
        
        String rawHeader;
        String uploadFileName;
        
        byte[] headerBytes;
        
        uploadFileName = null;
        buffer = new ArrayList();
        
        while (contentLength-- > 0) {
            b = (byte) input.read();
            buffer.add(b);
            
            if (b == '\n') {
            	boolean endHeader;
            	
            	// The buffer is reset at each line end, so only a line that is just "\r\n" marks
            	// the end of the part headers.
            	endHeader = buffer.size() == 2
            			    && ((Byte) buffer.get(0)) == 13
            				&& ((Byte) buffer.get(1)) == 10;
            	
            	if (endHeader) {
            		break;
            	}
            	
            	// delete '\r\n' to decode
                buffer.remove( buffer.size() - 1 );
                buffer.remove( buffer.size() - 1 );
                
                headerBytes = ByteUtils.toByteArray(buffer);
                rawHeader = new String(headerBytes, "UTF-8");
                
                buffer.clear();
                
                // The first filename wins; later header lines are still decoded but ignored.
                if (uploadFileName == null) {
	                uploadFileName = extractFileName( rawHeader );
                }
            }
        }
        
        if (uploadFileName == null) {
        	uploadFileName = "Untitle";
        }

        // The target is the request directory plus the file name, passed through uniquePath. The
        // containment check below runs on the final path, so a name that resolves outside the root
        // is refused.
        if (uploadPath == null) {
	        uploadPath = FileUtils.uniquePath(FileUtils.joinPath
	        												   (FileUtils.joinPath
		                                                            (rootDir.getPath(),
		                                                             UrlUtils.stripQueryAndFragment(getRequest().getPath())),
		                                            				uploadFileName));
        }
        if (!isInsideRoot(uploadPath)) {
            throw new IOException(AppApplication.getAppContext().getString(R.string.access_denied));
        }
        buffer.clear();
        
        int readLen;
        byte[] readBuffer;
        IOException failure = null;
        
        chunkSize = ServerConfig.getBufferSize();
        // The buffer is never bigger than the remaining body, so a small upload does not allocate
        // a full chunk.
        readBuffer = new byte[Math.min(contentLength, chunkSize)];
        
        // The Upload field and the closing line after the file take 153 bytes with a 39-character
        // boundary, and two bytes more or less for each character the boundary has more or less.
        String boundary = getRequest().getHeader("Content-Type").replaceFirst(".*boundary=", "");
        // Example: a 45-character boundary gives 153 + 2 × 6 = 165 bytes, and a 30-character one
        // gives 153 − 18 = 135. When the body left is not larger than this, nothing is written.
        int trailerLength = uploadTrailerLength + 2 * (boundary.length() - 39);
        
        if (contentLength > trailerLength) {
            contentLength -= trailerLength;
			
            while (contentLength > 0 && !shouldStop()) {
            	// The final read is capped at contentLength, so trailer bytes never reach the
            	// file.
            	if (readBuffer.length > contentLength) {
                    readLen = input.read(readBuffer, 0, contentLength);

                } else {
                    readLen = input.read(readBuffer);
                }
                
                if (readLen <= 0) {
                    break;
                }
                contentLength -= readLen;

                try {
					getFileServer().writeBytes(readBuffer, uploadPath, readLen);
                } catch (IOException e) {
                    failure = e;
                    break;
   
                }
            }
        }
        // Runs even after a write failure, so the output file is released before the error is
        // rethrown.
        getFileServer().closeStreams();
        MediaScanner.sendRefreshPath(AppApplication.getAppContext(),
                              FileUtils.getParentPath(uploadPath));
        if (failure != null) {
            throw failure;
        }
    }

    public Boolean hasSession() {
    	return hasSession;
    }
    
    /**
     * Writes the header from ResponseFormatter, then copies the response's data stream in chunks
     * of ServerConfig.getChunkSize(), flushing after each one. A null data stream sends the header
     * alone. The copy ends at end of stream or when a stop is requested.
     */
    protected void sendResponse(HttpResponse httpResponse) throws IOException {
        PrintStream output;
        
        output = new PrintStream(socket.getOutputStream());
        output.print( responder.formatResponseHeader(httpResponse, this) );

        DataInputStream dataStream = httpResponse.getDataStream();
        if (dataStream != null) {
            byte[] rawBytes;
            int readLen;
            
            rawBytes = new byte[ServerConfig.getChunkSize()];
            
            while (true) {
                readLen = dataStream.read(rawBytes);
			
                if (readLen <= 0 || shouldStop()) {
                    break;
                }
                output.write(rawBytes, 0, readLen);
                output.flush();
            }
        }
        // Closing the PrintStream closes the socket's output stream, and with it the socket.
        output.close();
    }
    /**
     * Called from another thread; both fields are volatile, so shouldStop sees the change.
     */
    public void stop() {
        thread = null;
        stopped = true;;
    }
    
    /**
     * Lists the request directory, with query and fragment stripped, and writes it as a
     * single-quoted JSON-like object. The object has fixed flag fields, the escaped message in
     * 'detail', one entry per file with its list index as 'id', and the directory path in 'dir'. A
     * directory outside the root throws before anything is written.
     */
    protected void sendFileListing(String msg) throws IOException {
        ArrayList files;
        File rootDir;
        String relativePath;
        String response;
        PrintStream output;
        
        output = new PrintStream(socket.getOutputStream());
        
        relativePath = UrlUtils.stripQueryAndFragment(getRequest().getPath());
        // The local rootDir shadows the field, so the root is reached through this.rootDir here.
        rootDir = new File(FileUtils.joinPath(this.rootDir.getPath(), relativePath));
        if (!isInsideRoot(rootDir.getPath())) {
            throw new IOException(AppApplication.getAppContext().getString(R.string.access_denied));
        }
        
        FileLister fileLister = new FileLister(rootDir);
        fileLister.setSortMode(AppPreferences.getSortOrder());

        files = fileLister.getFiles();
        
        StringBuffer buffer;
        buffer = new StringBuffer();
        
        buffer.append("{");
        buffer.append("'isSecret':1");
        buffer.append(",'isSame':1");
        
        buffer.append(",'isDelete':0");
        
        buffer.append(",'guid':''");

        buffer.append(",'detail':'" + StringUtils.escapeHtml(msg) + "'");

        // no back root
        buffer.append(",'root':0");
        // title
        buffer.append(",'title':'" + AppApplication.getAppName() + "'");
        
        // add files
        buffer.append(",'items':[");
        
        // A null list from FileLister still produces an empty 'items' array.
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                File f = (File) files.get(i);
                
                buffer.append( "{" +
                		"'name':'" + StringUtils.escapeJson(f.getName()) + "'" +
                		",'isdir':"  + f.isDirectory() +
                		",'id':" + i + 
                		",'filesize':" + f.length() +
                		",'modDate':'" + TimeFormat.formatDateTime(TimeFormat.toDate(f.lastModified())) +
                		"'}" );
            }
        }
        buffer.append("]");

        // add current path
        buffer.append(",'dir':'" + StringUtils.escapeJson(rootDir.getPath()) + "'");
        buffer.append("}");
        response = buffer.toString();
        
        // The header length must be the byte count of the encoded text, not its character count,
        // so the bytes are made before the header is written.
        byte[] bytes = response.getBytes();
        
        output.print( responder.formatTextHeader(bytes.length, this) );
        output.write(bytes);
        output.close();
    }

    /**
     * Chooses between two upload forms. When the Ajaxupload header equals "1", the body is the raw
     * file and its name comes from the URL-decoded X-File-Name header. Otherwise the body is
     * multipart: readHeaders first consumes body lines up to the first blank line, and their byte
     * count is taken off Content-Length. Any exception, including a missing or non-numeric
     * Content-Length, becomes a listing whose detail is the exception text; a failure while
     * sending that listing is dropped.
     */
    protected void handleUpload() {
        String errorMsg;
        
        Integer contentLength;
        String uploadFileName;
        
        int headerLength;
        Boolean rawUpload;
        
        errorMsg = null;
        headerLength = 0;
        rawUpload = false;
        
        try {
            Map headerMap;
            String ajaxUpload;
            String base64FileName;

            headerMap = getRequest().getHeaders();
            
            ajaxUpload = "";
            base64FileName = "";
            
            if (headerMap != null) {
                ajaxUpload = (String) headerMap.get("Ajaxupload");
                base64FileName = (String) headerMap.get("X-File-Name");
            }
            // Only the exact value "1" selects raw mode; an absent header gives null and therefore
            // multipart mode.
            rawUpload = ajaxUpload != null && ajaxUpload.equals("1");
            
            if (!rawUpload) {
                headerLength = readHeaders();
            }
             
            contentLength = Integer.valueOf( getRequest().getHeader("Content-Length") );

            if (rawUpload) {
                uploadFileName = UrlUtils.urlDecode(base64FileName);
            } else {
                uploadFileName = getRequest().getFileName();
                contentLength -= headerLength;
            }
            
            if (rawUpload) {
            	if (uploadPath == null) {
                	uploadPath = FileUtils.uniquePath(FileUtils.joinPath
                			                          (FileUtils.joinPath
                   			                               (rootDir.getPath(),
                                                             UrlUtils.stripQueryAndFragment(getRequest().getPath())),
                					                     uploadFileName));
            	}
            	if (!isInsideRoot(uploadPath)) {
            		throw new IOException(AppApplication.getAppContext().getString(R.string.access_denied));
            	}
                // receiveRawUpload sends its own listing whether or not the copy succeeds.
                receiveRawUpload(contentLength);
            } else {
                receiveUpload(contentLength);
            }
            
        } catch (Exception e) {
            errorMsg = e.toString();

        } finally {
            if (!StringUtils.isEmpty(errorMsg)) {
                try {
                    sendFileListing(errorMsg);

                } catch (Exception e2) {
                
                }
            }
        }
    }

    /**
     * Reads the form body, splits each value on ";" and creates each name below the request
     * directory. asked counts every name and created counts those that exist afterwards, so a name
     * skipped for leaving the root, or one that could not be made, yields the error message.
     * Example: the value "a;../../x" gives asked 2, created 1 and an error naming the request
     * directory. The listing is sent even when the body is empty.
     */
    protected void createDirectories() throws IOException {
        HashMap params;
        Integer length;
        String errorMsg;
        
        String pathToCreate;
        
        errorMsg = null;
        // An absent Content-Length arrives as "" or null, which Integer.valueOf rejects with
        // NumberFormatException.
        length = Integer.valueOf(getRequest().getHeader("Content-Length"));
        
        if (length > 0) {
            params = readFormParams(length);
            String rawPath;
            
            rawPath = FileUtils.joinPath( rootDir.getPath(), UrlUtils.stripQueryAndFragment(getRequest().getPath()) );
            
            int created = 0;
            int asked = 0;
            
            File rootFile = new File(rawPath);
            
            for (Object o : params.values()) {
            	for (String singlePath : ((String) o).split(";")) {
            		asked++;
            		pathToCreate = FileUtils.joinPath(rawPath, singlePath);
            		if (!isInsideRoot(pathToCreate)) {
            			continue;
            		}
            		FileUtils.createPath(pathToCreate);
            		
            		// A directory that already existed also counts as created.
            		if (new File(pathToCreate).exists()) {
            			created++;
            		}	
            	}
            }
            
            if (created > 0) {
                MediaScanner.sendRefreshPath(AppApplication.getAppContext(), rawPath);            	
            }
           
            if (created != asked) {
            	errorMsg = AppApplication.getAppContext().getString(R.string.access_denied_write_parameter,
            														FileUtils.getNameOrEmpty(rootFile));
            }
            
        }
        sendFileListing(errorMsg);
    }
    
    /**
     * Deletes each URL-decoded form value below the request directory. requestFiles collects the
     * failures: names outside the root, and paths that still exist after deletePath. Example:
     * three names with one failure give a list of one, so 1 ≠ 3 triggers a rescan and the message
     * lists that single path.
     */
    protected void deleteFiles() throws IOException {
        HashMap params;
        Integer length;
        String errorMsg;
        
        ArrayList<File> requestFiles;

        String currentFileName;
        String currentFilePath;
        
        errorMsg = null;
        length = Integer.valueOf(getRequest().getHeader("Content-Length"));
        
        if (length > 0) {
            params = readFormParams(length);
            
            String rawPath;
            
            rawPath = FileUtils.joinPath(rootDir.getPath(), UrlUtils.stripQueryAndFragment(getRequest().getPath()));
            
            requestFiles = new ArrayList();
            
            for (Object o : params.values()) {
                currentFileName = UrlUtils.urlDecode( o.toString() );
                
                currentFilePath = FileUtils.joinPath(rawPath, currentFileName);
                
                if (!isInsideRoot(currentFilePath)) {
                    requestFiles.add(new File(currentFilePath));
                    continue;
                }
                
                FileUtils.deletePath(currentFilePath);
                
                File f;
                
                f = new File(currentFilePath);
                
                if (f.exists()) {
                	requestFiles.add(f);
                }
            }

            // only if at least one file was deleted
            if (requestFiles.size() != params.size()) {
                MediaScanner.sendRefreshPath(AppApplication.getAppContext(), rawPath);
            }
            
            if (requestFiles.size() > 0) {
                errorMsg = FileMessages.pathListMessage(requestFiles);
            }
        }
        // write file listing after all files are deleted
        sendFileListing(errorMsg);
    }
    
    /**
     * Created lazily, so header parsing and every later handler share one request object for the
     * whole connection.
     */
    protected HttpRequest getRequest() {
        if (request == null) {
            request = new HttpRequest(rootDir);
        }
        return request;
    }

    /**
     * Created lazily; serveFile closes and clears it, so the next call builds a new one.
     */
    protected ResponseBuilder getFileServer() {
        if (fileServer == null) {
            fileServer = new ResponseBuilder(rootDir);
        }
        return fileServer;
    }

    /**
     * Copies the declared body length into uploadPath, which handleUpload has already set and
     * checked. A write failure stops the copy and sends the access-denied text as the listing
     * detail; on success the detail is empty.
     */
    protected void receiveRawUpload(Integer contentLength) throws IOException {
        Integer chunkSize = ServerConfig.getBufferSize();
        byte[] readBuffer = new byte[Math.min(contentLength, chunkSize)];
        int readLen;
        
        String errorMsg = "";
        
        while (contentLength > 0 && !shouldStop()) {
            readLen = input.read(readBuffer);

            if (readLen <= 0) {
                break;
            }
            contentLength -= readLen;

            try {
                getFileServer().writeBytes(readBuffer, uploadPath, readLen);
                
            } catch (Exception e) {
                errorMsg = AppApplication.getAppContext().getString(R.string.access_denied);
                break;
            }
        }
        getFileServer().closeStreams();
        MediaScanner.sendRefreshPath(AppApplication.getAppContext(), FileUtils.getParentPath(uploadPath));
        sendFileListing(errorMsg);
    }

    /**
     * Wraps the socket stream only once, because later readHeaders calls must reuse the same
     * buffer or bytes already buffered from the body would be lost.
     */
    protected void setInputStream(InputStream inputStream) {
        if (input == null) {
            input = new BufferedInputStream(inputStream);
        }
    }
    
    /**
     * A missing or empty JSESSIONID cookie gets a fresh id and hasSession false, which makes
     * ResponseFormatter add a Set-Cookie line. HttpRequest stores every method other than GET as
     * POST, so those requests reach handlePost. If no request line was parsed, neither branch
     * runs.
     */
    protected void processRequest() {
        String sessionCookie;

        readHeaders();
        sessionCookie = getRequest().getCookie("JSESSIONID");
        
        if (StringUtils.isEmpty(sessionCookie)) {
            sessionId = StringUtils.generateId();
            hasSession = false;
        } else {
        	sessionId  = sessionCookie;
            hasSession = true;
        }
        
        if (getRequest().isGet()) {
            handleGet();
        } else if (getRequest().isPost()) {
            handlePost();
        }
    }
    
    /**
     * Reads one byte at a time, casting each to a char, and hands every line ending in '\n' to
     * parseHeaderLine until a line that is just "\r\n" or end of stream. Returns the bytes
     * consumed including the blank line; for example, "A: b\r\n\r\n" gives 8. Any exception resets
     * the count to 0.
     */
    protected int readHeaders() {
        InputStream inputStream;
        int c;
        int headerLength;
        StringBuffer buffer;
        
        headerLength = 0;

        try {
            inputStream = socket.getInputStream();
            
            if (inputStream != null) {
                setInputStream(inputStream);
                // create string buffer for request line and headers
                buffer = new StringBuffer();
                
                // send to request for parsing
                while ((c = input.read()) != -1) {
                    buffer.append((char) c);
                    headerLength++;
                    
                    // parse line
                    if (c == '\n') {
                        // The buffer is cleared after each parsed line, so it equals "\r\n" only
                        // for the blank line.
                        if (buffer.toString().equals("\r\n")) {
                            // end of header
                            break;
                        } else {
                            parseHeaderLine(buffer);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // ignore all errors
            e.printStackTrace();
            headerLength = 0;
        }
        return headerLength;
    }
    

    /**
     * The response is built before the branch, so the finally block closes it even when a listing
     * is sent instead.
     */
    protected void serveFile() throws IOException {
        HttpResponse httpResponse;
        
       
        httpResponse = getFileServer().build(getRequest());
        
        try {
            // cancel requested
            if (getRequest().isCancel()) {
                listener.onClientStarted(this);
                sendFileListing("");
        
            } else if (getRequest().isDirectory() && !getRequest().isListing()) {
                listener.onClientStarted(this);
                sendFileListing("");
             
            } else {
                sendResponse(httpResponse);
            }
        
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
            if (fileServer != null) {
                fileServer.close();
                fileServer = null;
            }
        }
    }

    /**
     * Errors are logged only, with no reply sent; the input is closed either way.
     */
    protected void handleGet() {
        try {
            serveFile();
        } catch (Exception e) {
            Log.v(getClass().getName(), e.toString());

        } finally {
            try {
                closeInput();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Errors are printed only, with no reply sent; the input is closed either way.
     */
    protected void handlePost() {
        try {
            if (getRequest().isDelete()) {
                deleteFiles();
            } else if (getRequest().isCreateDir()) {
            	createDirectories();
            } else {
                handleUpload();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeInput();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onZipFinished(File f, Boolean success, String errorMessage) {
    }

    /**
     * Setting input to null lets a later setInputStream wrap the stream again.
     */
    protected void closeInput() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }
    
    @Override
    public void run() {
        try {
            processRequest();
            
        } catch (Exception e) {
            Log.v(getClass().getName(), e.toString());
            e.printStackTrace();
            
        } finally {
            try {
                listener.onClientFinished(this);
            } catch (Exception threadException) {}
            
            try {
                socket.close();
                socket = null;

            } catch (Exception socketException) {
                socketException.printStackTrace();
            }
        }
    }
}
