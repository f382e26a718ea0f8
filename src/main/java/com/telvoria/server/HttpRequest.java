/*
 * Builds one request from lines fed in order to parse(). The request line sets the method and
 * classifies the URL, and each later line is stored as a header. Classification reads the query's
 * "type" parameter and checks whether the decoded path names an asset or an existing directory
 * below the root. From this it sets path and the directory, listing, fileRequest, delete,
 * createDir, zip and cancel flags that ClientHandler dispatches on. Cookies and the upload file
 * name are parsed from the stored headers on demand.
 */
package com.telvoria.server;

import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.util.StringUtils;
import com.telvoria.url.UrlUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpRequest {
	private HttpMethod method;
	
	private String path; 
	
	private Boolean zip;
	private Boolean directory;
	private Boolean listing;
	private Boolean fileRequest;
	private Boolean delete;
	private Boolean createDir;
	private Boolean cancel;
	
	private HashMap parameters;
	
	private Map headers;
	
	/**
	 * The parser for incoming request lines.
	 */
	private RequestLineParser parser;
	private File rootDir;
	
	public HttpRequest(File root) {
		super();
		fileRequest = false;
		directory = false;
		listing = false;
		delete = false;
		createDir = false;
		cancel = false;
		rootDir = root;
	}
	
	/**
	 * Looks the path up under the web root in the app's assets; any failure to open it, such as a
	 * missing asset, means false.
	 */
	public Boolean assetExists(String path) {
		try {
			InputStream fileStream;
			
			path = FileUtils.joinPath(ServerConfig.getWebRootPath(), path);
			fileStream = AppApplication.getAssetManager().open( path );
			
			if ( fileStream != null  ) {
				fileStream.close();
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Case-insensitive match on the "type" query parameter; for example, "?type=LIST" matches
	 * "list".
	 */
	protected Boolean hasType(HashMap map, String type) {
		// no parameter set
		if (map == null) {
			return false;
		}
		if ( map.get("type") != null && ((String) map.get("type")).equalsIgnoreCase(type) ) {
			return true;
		}
		return false;
	}
	
	public String getPath() {
		return path;
	}
	
	public void addHeader(String name, String value) {
		if (headers == null) {
			headers = new HashMap();
		}
		headers.put(name, value);
	}
	
	/**
	 * The first matching case wins. "list" takes its path from the "location" parameter. Delete,
	 * createdir and zip keep the full decoded URL and force directory. An asset requested without
	 * a download or file type keeps the URL, an existing directory becomes a listing, and anything
	 * else is a file request. path keeps the query string, so callers strip it;
	 * "/music?type=delete" sets delete and directory with that whole string as path. Errors are
	 * printed and leave the flags set so far.
	 */
	protected void initialize(String url) {
		try {
			String fileLocation;
			String fileName;
			String relativePath;
			
			Boolean isAsset;
			
			boolean requestList;
			boolean isDownload;
			boolean isFile;
			
			parameters = UrlUtils.parseQueryParams(url);
			
			requestList = hasType(parameters, "list");
			isDownload  = hasType(parameters, "download");
			isFile      = hasType(parameters, "file");
			
			createDir = hasType(parameters, "createdir");
			delete = hasType(parameters, "delete");
			
			zip = hasType(parameters, "zip");
			// The mere presence of the parameter counts, whatever its value.
			cancel = parameters.get("cancel") != null ? true : false;
			
			fileLocation = (String) parameters.get("location");
			
			fileName     = UrlUtils.urlDecode(url);
			fileLocation = UrlUtils.urlDecode(fileLocation);
			
			relativePath = UrlUtils.stripQueryAndFragment(fileName);
			
			isAsset  = assetExists(relativePath);
			
			// directory stays false when the path does not exist.
			File f = new File( FileUtils.joinPath( rootDir.getPath(), relativePath ) );
			
			if (f.exists()) {
				directory = f.isDirectory();
			}
			
			if (isFile) {
				isDownload = true;
			}
			
			if (requestList) {
				directory = true;
				path = fileLocation;
			} else if (delete || createDir || zip) {
				directory = true;
				path = fileName;// write request and zip
			} else if (isAsset && !isDownload) {
				path = fileName;
			} else if (directory) {
				listing = true;
				path = fileName;
			} else {
				path = fileName;
				fileRequest = !directory;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	public boolean isGet() {
		return method == HttpMethod.GET;
	}
	
	/**
	 * Any method other than GET, such as PUT or HEAD, is stored as POST.
	 */
	protected void setMethod(String method) {
		this.method = method.equals(HttpMethod.GET.toString()) ? HttpMethod.GET : HttpMethod.POST;
	}
	
	public boolean isPost() {
		return method == HttpMethod.POST;
	}
	
	public Boolean isDirectory() {
		return directory;
	}
	
	public Boolean isDelete() {
		return delete;
	}
	

	/**
	 * Returns null only when no header was stored at all; a missing name with other headers
	 * present gives "", so callers must handle both.
	 */
	public String getHeader(String key) {
		String value;
		
		if (headers == null) {
			return null;
		}
		value = (String) headers.get(key);
		if (value == null) {
			value = "";
		}
		return value;
	}
	
	/**
	 * One parser is reused for every line, and it decides whether a line is the request line.
	 */
	public void parse(String s) {
		RequestLineParser parser;
		
		parser = getParser();
		parser.parse(s);
		if (parser.isRequestLine()) {
			setMethod(parser.getMethod());
			initialize( parser.getUrl() );
		} else {
			addHeader(  parser.getHeaderName(),
					parser.getHeaderValue());
		}
	}
	
	/**
	 * Returns the parser for incoming request.
	 * 
	 * @return the parser
	 */
	protected RequestLineParser getParser() {
		if (parser == null) {
			parser = new RequestLineParser();
		}
		return parser;
	}
	
	public Boolean isCreateDir() {
		return createDir;
	}
	
	public Boolean isCancel() {
		return cancel;
	}
	
	/**
	 * Null when there is no Cookie header or the name is absent.
	 */
	public String getCookie(String key) {
		HashMap map;
		
		map = parseCookies();
		return (map == null) ? null : (String) map.get(key);
	}
	
	public Map getHeaders() {
		return headers;
	}
	
	/**
	 * Splits Content-Disposition on ";" and returns the quoted text from the first piece shaped
	 * like filename="..." The match is greedy, so it takes everything between that piece's first
	 * and last quote. An empty header matches nothing and gives null.
	 */
	public String getFileName() {
		String header;
		
		header = getHeader("Content-Disposition");
		if (header != null) {
			Pattern fileNamePattern;
			String[] pairs;
			
			fileNamePattern = Pattern.compile("filename=\"(.*)\"");
			pairs           = header.split(";");
		
			for (String s: pairs) {
				Matcher m;
				
				m = fileNamePattern.matcher( s.trim() );
				if (m.matches()) {
					return m.group(1);
				}
			}
		}
		return null;
	}
	
	/**
	 * Splits on ";" and then "=", keeping empty pieces. Only pieces with exactly one "=" and a
	 * non-empty name are kept; names are trimmed but values are not. Example: "a=1; b=x=y" keeps
	 * only a. Returns null when the Cookie header is empty or absent.
	 */
	public HashMap parseCookies() {
		String rawCookies;
		
		rawCookies = getHeader("Cookie");
		
		if ( StringUtils.isEmpty(rawCookies) ) {
			return null;
		}
		String[] cookiesArray;
		HashMap map;
		
		
		cookiesArray = rawCookies.split(";", -1);
		map = new HashMap();
		
		for (String s: cookiesArray) {
			String[] nameAndVal;
			
			nameAndVal = s.split("=", -1);
			
			if ( nameAndVal.length == 2 && nameAndVal[0].length() != 0  ) {
				map.put(nameAndVal[0].trim(), nameAndVal[1]);
			}
		}
		return map;
	}
	
	public Boolean isListing() {
		return listing;
	}
	public Boolean isFileRequest() {
		return fileRequest;
	}
}
