/*
 * Builds HTTP/1.1 response header blocks as strings, each line ended by "\n" and the block closed
 * by an empty line. formatResponseHeader takes the status and length from the response and the
 * type from its name; formatTextHeader is a fixed 200 text/plain header with the given byte count.
 * Both add a JSESSIONID Set-Cookie line, using the handler's id, when the client sent no session.
 */
package com.telvoria.server;

public class ResponseFormatter {
	
	public String formatResponseHeader(HttpResponse httpResponse, ClientHandler clientHandler) {
		StringBuffer header;
		
		header = new StringBuffer(100);
		header.append("HTTP/1.1 ");
		header.append( httpResponse.getStatusCode() );
		header.append(" "); 
		header.append( httpResponse.getStatusText() );
		header.append("\n");
		header.append("Content-Type: ");
		// The type comes from the extension of the response name, defaulting to
		// application/octet-stream.
		header.append( MimeTypes.getMimeType(httpResponse.getName()) );
		header.append("\n");
		header.append("Content-Length: ");
		header.append( httpResponse.getContentLength() );
		header.append("\n");
		
		// client doesn't have a session
		if (!clientHandler.hasSession()) {
			header.append("Set-Cookie: JSESSIONID=");
			header.append( clientHandler.getSessionId() );
			header.append( "\n");
		}
		header.append("\n");
		
		return header.toString();
	}
	
	public String formatTextHeader(Integer size, ClientHandler clientHandler) {
		StringBuffer header;
		
		header = new StringBuffer(100);
		header.append("HTTP/1.1 200 OK\n");
		header.append("Content-Type: text/plain\n");
		header.append("Content-Length: ");
		header.append( size );
		header.append("\n");
		
		if (!clientHandler.hasSession()) {
			header.append("Set-Cookie: JSESSIONID=");
			header.append( clientHandler.getSessionId() );
			header.append( "\n");
		}
		header.append("\n");
		
		return header.toString();
	}
}
