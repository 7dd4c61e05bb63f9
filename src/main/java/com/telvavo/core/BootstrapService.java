/*
 * Maps each backend operation to one call of the private call helper, which builds the URL, sends
 * an optional Gson-encoded body, checks the status and decodes the reply with Gson into the
 * requested type. List replies go through listOf so that their elements come back as domain
 * objects. The only state is the base URL and a Gson instance; each call opens and closes its own
 * connection and blocks the calling thread until the reply is read.
 */
package com.telvavo.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvavo.core.domain.AuthenticationInfo;
import com.telvavo.core.domain.Banner;
import com.telvavo.core.domain.CategoryParent;
import com.telvavo.core.domain.Comment;
import com.telvavo.core.domain.ContentCategory;
import com.telvavo.core.domain.ContentDetail;
import com.telvavo.core.domain.ContentListItem;
import com.telvavo.core.domain.ContentSummary;
import com.telvavo.core.domain.LoginResult;
import com.telvavo.core.domain.ModUserContent;
import com.telvavo.core.domain.ReadNote;
import com.telvavo.core.domain.Recommend;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.User;
import com.telvavo.core.domain.UserContent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Client of the backend. Each call is one HTTP request to {@code <server_url>/api/<methodName>}:
 * GET with query parameters for the get* calls, POST for the others with scalars in the query and
 * the object or list argument as a JSON body. JSON keys are the domain field names. A transport
 * error or a status outside 2xx throws IOException.
 */
public class BootstrapService {
	/**
	 * Ends in "/api/", so call only appends the method name; server_url therefore needs no
	 * trailing slash, or the path gets a double slash.
	 */
	private final String apiUrl;
	/**
	 * Gson instances are thread-safe, so this one is shared by all calls on the service.
	 */
	private final Gson gson = new Gson();

	public BootstrapService(String serverUrl) {
		this.apiUrl = serverUrl + "/api/";
	}

	/**
	 * The credentials travel in the JSON body, not in the query string.
	 */
	public LoginResult login(AuthenticationInfo info) throws IOException { return call("POST", "login", LoginResult.class, info); }
	public RequestResult modifyUserPhone(String userId, String phoneNumber) throws IOException { return call("POST", "modifyUserPhone", RequestResult.class, null, "userId", userId, "phoneNumber", phoneNumber); }
	public User getUser(String userId) throws IOException { return call("GET", "getUser", User.class, null, "userId", userId); }
	public RequestResult addUser(String userId, String password, String userName, String phoneNumber, String email, String appCode) throws IOException {
		// The body is a map whose keys match the server's field names; Map.of throws
		// NullPointerException on any null argument, so every value must be set before the call.
		return call("POST", "addUser", RequestResult.class, Map.of("UserId", userId, "Password", password, "UserName", userName, "PhoneNumber", phoneNumber, "Email", email, "AppCode", appCode));
	}
	public RequestResult modifyUserGCMId(String userId, String regId) throws IOException { return call("POST", "modifyUserGCMId", RequestResult.class, null, "userId", userId, "regId", regId); }

	/**
	 * Takes no parameters, so the URL is apiUrl plus the method name with no '?'.
	 */
	public List<Banner> getBanner() throws IOException { return call("GET", "getBanner", listOf(Banner.class), null); }
	public List<CategoryParent> getCategoryParent() throws IOException { return call("GET", "getCategoryParent", listOf(CategoryParent.class), null); }
	/**
	 * Example: categoryParentId 4 gives apiUrl + "getContentCategory?categoryParentId=4".
	 */
	public List<ContentCategory> getContentCategory(int categoryParentId) throws IOException { return call("GET", "getContentCategory", listOf(ContentCategory.class), null, "categoryParentId", categoryParentId); }
	public List<ContentSummary> getSearchContens(int categoryId, String keyword, int start, int count, String appCode) throws IOException {
		// The keyword is URL-encoded as UTF-8 by call, so a space becomes '+' and non-ASCII
		// letters become %XX escapes.
		return call("GET", "getSearchContens", listOf(ContentSummary.class), null, "categoryId", categoryId, "keyword", keyword, "start", start, "count", count, "appCode", appCode);
	}
	public List<ContentSummary> getNewContens(int days, int start, int count, String appCode) throws IOException {
		return call("GET", "getNewContens", listOf(ContentSummary.class), null, "days", days, "start", start, "count", count, "appCode", appCode);
	}
	public List<ContentSummary> getBestContens(int start, int count, String appCode) throws IOException {
		return call("GET", "getBestContens", listOf(ContentSummary.class), null, "start", start, "count", count, "appCode", appCode);
	}
	/**
	 * A null userId is sent as the literal text "null", because call passes each value through
	 * String.valueOf.
	 */
	public ContentDetail getContent(int contentId, String userId) throws IOException { return call("GET", "getContent", ContentDetail.class, null, "contentId", contentId, "userId", userId); }

	public List<ContentListItem> getUserContent(String userId, int ownType) throws IOException { return call("GET", "getUserContent", listOf(ContentListItem.class), null, "userId", userId, "ownType", ownType); }
	/**
	 * Mixed form: the object goes out as the JSON body and userId as a query parameter of the same
	 * POST.
	 */
	public RequestResult addUserContent(String userId, UserContent uc) throws IOException { return call("POST", "addUserContent", RequestResult.class, uc, "userId", userId); }
	/**
	 * The whole list is serialised as one JSON array body.
	 */
	public RequestResult modOwnType(String userId, List<ModUserContent> items) throws IOException { return call("POST", "modOwnType", RequestResult.class, items, "userId", userId); }
	public RequestResult delOwnType(String userId, List<ModUserContent> items) throws IOException { return call("POST", "delOwnType", RequestResult.class, items, "userId", userId); }
	public RequestResult addRecommend(String userId, Recommend r) throws IOException { return call("POST", "addRecommend", RequestResult.class, r, "userId", userId); }

	public List<Comment> getContentComment(int contentId) throws IOException { return call("GET", "getContentComment", listOf(Comment.class), null, "contentId", contentId); }
	public List<Comment> getContentItemComment(int contentItemId) throws IOException { return call("GET", "getContentItemComment", listOf(Comment.class), null, "contentItemId", contentItemId); }
	public RequestResult addComment(String userId, Comment c) throws IOException { return call("POST", "addComment", RequestResult.class, c, "userId", userId); }
	/**
	 * With body null, call sends the POST with only the query string and sets no Content-Type.
	 */
	public RequestResult deleteComment(String userId, int commentId) throws IOException { return call("POST", "deleteComment", RequestResult.class, null, "userId", userId, "commentId", commentId); }

	public List<ReadNote> getUserReadNote(String userId) throws IOException { return call("GET", "getUserReadNote", listOf(ReadNote.class), null, "userId", userId); }
	public List<ReadNote> getContentItemReadNote(int contentItemId, String userId) throws IOException { return call("GET", "getContentItemReadNote", listOf(ReadNote.class), null, "contentItemId", contentItemId, "userId", userId); }
	public RequestResult addUserReadNote(String userId, ReadNote note) throws IOException { return call("POST", "addUserReadNote", RequestResult.class, note, "userId", userId); }
	public RequestResult deleteReadNote(String userId, int noteId) throws IOException { return call("POST", "deleteReadNote", RequestResult.class, null, "userId", userId, "noteId", noteId); }

	private static Type listOf(Class<?> element) {
		// getParameterized yields the Type List<element>, which Gson needs in order to build
		// elements of that class; a bare List.class would give maps.
		return TypeToken.getParameterized(List.class, element).getType();
	}

	/** One request; query holds name/value pairs, body (if not null) goes out as JSON. */
	private <T> T call(String verb, String method, Type type, Object body, Object... query) throws IOException {
		// Example: method "getContent" with query ("contentId", 12, "userId", "u1") gives apiUrl +
		// "getContent?contentId=12&userId=u1".
		StringBuilder url = new StringBuilder(apiUrl).append(method);
		// Query is read as name, value pairs: names are appended as they are, while values go
		// through String.valueOf and URL encoding.
		for (int i = 0; i < query.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(query[i]).append('=').append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
		// openConnection only creates the connection object; the request goes out at
		// getOutputStream or at getResponseCode.
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			conn.setRequestMethod(verb);
			if (body != null) {
				// Must be set before getOutputStream, which HttpURLConnection otherwise refuses
				// with a ProtocolException.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// Closing the stream ends the body before the status is read.
				try (OutputStream out = conn.getOutputStream()) {
					out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
				}
			}
			// Sends the request if it has not gone yet and waits for the status line.
			int status = conn.getResponseCode();
			// Any status outside 200–299, such as 404 or 500, becomes an IOException naming the
			// method and the code before any body is read.
			if (status < 200 || status > 299)
				throw new IOException(method + ": HTTP " + status);
			try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
				// A reply that does not match the target type throws Gson's JsonSyntaxException,
				// which is a runtime exception and not an IOException.
				return gson.fromJson(in, type);
			}
		} finally {
			// Runs on every path, including the status error, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
