// Backend replacement for local runs and tests: the in-memory state and the work of every /api call.
// This is not the real server; it keeps its data in memory, seeded from stubs/server/data/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telvavo.core.domain.Banner;
import com.telvavo.core.domain.CategoryParent;
import com.telvavo.core.domain.Comment;
import com.telvavo.core.domain.ContentCategory;
import com.telvavo.core.domain.ContentDetail;
import com.telvavo.core.domain.ContentItem;
import com.telvavo.core.domain.ContentListItem;
import com.telvavo.core.domain.ContentSummary;
import com.telvavo.core.domain.LoginResult;
import com.telvavo.core.domain.ModUserContent;
import com.telvavo.core.domain.ReadNote;
import com.telvavo.core.domain.Recommend;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.User;
import com.telvavo.core.domain.UserContent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Store {
	/** A member, or the per-id state of a caller who is not one (e.g. "Guest"): Password is null then. */
	static final class Member {
		int idx, phoneResets, points;
		String id, password, name, phone, email, gcmId;
		boolean adult;
		final Set<Integer> owned = new LinkedHashSet<>();          // bought ContentItemIds
		final Map<Integer, Integer> shelf = new LinkedHashMap<>(); // ContentId -> 0 on the shelf, 3 removed
		final Set<Integer> favourites = new LinkedHashSet<>();     // ContentIds
		final Set<Integer> read = new LinkedHashSet<>();           // ContentItemIds
		final Set<Integer> recommended = new HashSet<>();          // ContentItemIds
	}

	private static final String[] KIND_NAMES = {"전자책", "만화", "시"};
	private final Gson gson = new Gson();
	private final File filesDir;
	private final List<Banner> banners;
	private final List<CategoryParent> parents;
	private final List<ContentCategory> categories;
	private final Map<Integer, ContentDetail> titles = new LinkedHashMap<>(); // seed form; item RecommendCount kept live
	private final Map<Integer, Integer> titleCategory = new HashMap<>();
	private final Map<Integer, ContentItem> items = new HashMap<>();
	private final Map<String, Member> members = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<ReadNote> notes = new ArrayList<>();
	private int memberSeq, commentSeq, noteSeq;

	Store(File dataDir) throws IOException {
		filesDir = new File(dataDir, "files");
		JsonObject seed = gson.fromJson(Files.readString(new File(dataDir, "seed.json").toPath(), StandardCharsets.UTF_8), JsonObject.class);
		banners = gson.fromJson(seed.get("Banners"), new TypeToken<List<Banner>>() {}.getType());
		parents = gson.fromJson(seed.get("CategoryParents"), new TypeToken<List<CategoryParent>>() {}.getType());
		categories = gson.fromJson(seed.get("Categories"), new TypeToken<List<ContentCategory>>() {}.getType());
		for (JsonElement e : seed.getAsJsonArray("Contents")) {
			ContentDetail t = gson.fromJson(e, ContentDetail.class);
			titles.put(t.getContentId(), t);
			titleCategory.put(t.getContentId(), e.getAsJsonObject().get("CategoryId").getAsInt());
			for (ContentItem i : t.getContentItems()) {
				i.setContentId(t.getContentId());
				items.put(i.getContentItemId(), i);
			}
		}
	}

	/** The folder whose files make up the volume's zip, or null for an unknown volume. */
	File volumeDir(int contentItemId) {
		return items.containsKey(contentItemId) ? new File(filesDir, String.valueOf(contentItemId)) : null;
	}

	synchronized void creditPoints(String userId, int points) {
		state(userId).points += points;
	}

	synchronized String gcmId(String userId) {
		Member m = members.get(userId);
		return m == null ? null : m.gcmId;
	}

	synchronized boolean certifyAdult(String userId) {
		Member m = member(userId);
		if (m != null)
			m.adult = true;
		return m != null;
	}

	/** Runs one /api call; base is "http://host:port" as the caller addressed the server. Null = unknown call. */
	synchronized Object call(String method, Map<String, String> q, String body, String base) {
		switch (method) {
			case "login": return login(gson.fromJson(body, JsonObject.class));
			case "getUser": return getUser(q.get("userId"));
			case "addUser": return addUser(gson.fromJson(body, JsonObject.class));
			case "modifyUserPhone": return modifyUserPhone(q.get("userId"), q.get("phoneNumber"));
			case "modifyUserGCMId": state(q.get("userId")).gcmId = q.get("regId"); return result(0, null);
			case "getBanner": return banners(base);
			case "getCategoryParent": return parents;
			case "getContentCategory": return categories(num(q, "categoryParentId"), base);
			case "getSearchContens": return search(num(q, "categoryId"), q.getOrDefault("keyword", ""), num(q, "start"), num(q, "count"), base);
			case "getNewContens": return page(titles.values().stream().sorted(Comparator.comparing(ContentDetail::getPublishDate).reversed()), num(q, "start"), num(q, "count"), base);
			case "getBestContens": return page(titles.values().stream().sorted(Comparator.comparingInt(this::recommendCount).reversed()), num(q, "start"), num(q, "count"), base);
			case "getContent": return content(num(q, "contentId"), q.get("userId"), base);
			case "getUserContent": return userContent(q.get("userId"), num(q, "ownType"), base);
			case "addUserContent": return addUserContent(q.get("userId"), gson.fromJson(body, UserContent.class));
			case "modOwnType": return modOwnType(q.get("userId"), mods(body));
			case "delOwnType": return delOwnType(q.get("userId"), mods(body));
			case "addRecommend": return addRecommend(q.get("userId"), gson.fromJson(body, Recommend.class));
			case "getContentComment": return commentsWhere(c -> items.get(c.getContentItemId()).getContentId() == num(q, "contentId"));
			case "getContentItemComment": return commentsWhere(c -> c.getContentItemId() == num(q, "contentItemId"));
			case "addComment": return addComment(q.get("userId"), gson.fromJson(body, Comment.class));
			case "deleteComment": return deleteComment(q.get("userId"), num(q, "commentId"));
			case "getUserReadNote": return notesWhere(n -> n.getUserId().equals(q.get("userId")));
			case "getContentItemReadNote": return notesWhere(n -> n.getUserId().equals(q.get("userId")) && n.getContentItemId() == num(q, "contentItemId"));
			case "addUserReadNote": return addReadNote(q.get("userId"), gson.fromJson(body, ReadNote.class));
			case "deleteReadNote": return deleteReadNote(q.get("userId"), num(q, "noteId"));
			default: return null;
		}
	}

	// ---- members

	private LoginResult login(JsonObject a) {
		String id = text(a, "UserId"), password = text(a, "Password"), phone = text(a, "PhoneNumber");
		if (id.isBlank() || password.isBlank() || phone.isBlank())
			return new LoginResult(-1, -1, id, "", 0);
		Member m = member(id);
		if (m == null || !m.password.equals(password))
			return new LoginResult(0, -1, id, "", 0);
		if (!m.phone.equals(phone))
			return new LoginResult(2, m.idx, m.id, "", m.phoneResets);
		LoginResult r = new LoginResult(1, m.idx, m.id, UUID.randomUUID().toString(), m.phoneResets);
		r.setUserName(m.name);
		return r;
	}

	private User getUser(String userId) {
		User u = new User();
		Member m = member(userId);
		u.setUserIdx(m == null ? 0 : m.idx);
		return u;
	}

	private RequestResult addUser(JsonObject a) {
		String id = text(a, "UserId");
		if (id.isBlank() || text(a, "Password").isBlank() || text(a, "UserName").isBlank() || text(a, "PhoneNumber").isBlank())
			return result(-1, "필수 입력 항목이 비어 있습니다.");
		if (member(id) != null)
			return result(1, "이미 사용 중인 아이디입니다.");
		Member m = state(id);
		m.idx = ++memberSeq;
		m.password = text(a, "Password");
		m.name = text(a, "UserName");
		m.phone = text(a, "PhoneNumber");
		m.email = text(a, "Email");
		return result(0, null);
	}

	private RequestResult modifyUserPhone(String userId, String phone) {
		Member m = member(userId);
		if (m == null || phone == null || phone.isBlank())
			return result(1, "존재하지 않는 사용자입니다.");
		if (m.phoneResets >= 3)
			return result(1, "휴대폰 번호 재등록 횟수를 초과했습니다.");
		m.phone = phone;
		m.phoneResets++;
		return result(0, null);
	}

	// ---- catalogue

	private List<Banner> banners(String base) {
		List<Banner> list = gson.fromJson(gson.toJson(banners), new TypeToken<List<Banner>>() {}.getType());
		list.sort(Comparator.comparingInt(Banner::getDisplayOrder));
		list.forEach(b -> b.setBannerImageUrl(base + "/img/" + b.getBannerImageUrl()));
		return list;
	}

	private List<ContentCategory> categories(int parentId, String base) {
		List<ContentCategory> list = new ArrayList<>();
		for (ContentCategory c : categories)
			if (c.getCategoryParentId() == parentId) {
				ContentCategory copy = gson.fromJson(gson.toJson(c), ContentCategory.class);
				copy.setCategoryCoverUrl(base + "/img/" + c.getCategoryCoverUrl());
				list.add(copy);
			}
		return list;
	}

	private List<ContentSummary> search(int categoryId, String keyword, int start, int count, String base) {
		String k = keyword.trim().toLowerCase();
		return page(titles.values().stream()
				.filter(t -> categoryId == -1 || titleCategory.get(t.getContentId()) == categoryId)
				.filter(t -> t.getTitle().toLowerCase().contains(k) || t.getAuthorName().toLowerCase().contains(k)), start, count, base);
	}

	/** Rows start..start+count-1 (1-based) of the given order. */
	private List<ContentSummary> page(Stream<ContentDetail> order, int start, int count, String base) {
		return order.skip(Math.max(start - 1, 0)).limit(Math.max(count, 0)).map(t -> {
			ContentDetail d = content(t.getContentId(), null, base);
			ContentSummary s = new ContentSummary();
			s.setContentId(d.getContentId());
			s.setTitle(d.getTitle());
			s.setShortIntroduction(d.getShortIntro());
			s.setPublisherName(d.getPublisherName());
			s.setAuthorName(d.getAuthorName());
			s.setRecommedCount(d.getRecommendCount());
			s.setPrice(d.getPrice());
			s.setAddedInfo(d.getPrice() == 0 ? "무료" : d.getPrice() + "P");
			s.setBookCoverUrl(d.getBookCoverUrl());
			s.setPublishDate(d.getPublishDate());
			s.setCommentCount(d.getCommentCount());
			s.setKind(d.getKind());
			return s;
		}).collect(Collectors.toList());
	}

	private int recommendCount(ContentDetail t) {
		return t.getContentItems().stream().mapToInt(ContentItem::getRecommendCount).sum();
	}

	/** The title as the given caller sees it (OwnCount, FavoriteCount, CertifyAdult), or null if unknown. */
	private ContentDetail content(int contentId, String userId, String base) {
		ContentDetail t = titles.get(contentId);
		if (t == null)
			return null;
		Member m = userId == null ? null : members.get(userId);
		ContentDetail d = gson.fromJson(gson.toJson(t), ContentDetail.class);
		int price = 0, commentCount = 0;
		double size = 0;
		for (ContentItem i : d.getContentItems()) {
			File[] files = volumeDir(i.getContentItemId()).listFiles();
			i.setSize(files == null ? 0 : Stream.of(files).mapToLong(File::length).sum() / 1048576.0);
			i.setCommentCount((int) comments.stream().filter(c -> c.getContentItemId() == i.getContentItemId()).count());
			i.setOwnCount(m != null && m.owned.contains(i.getContentItemId()) ? 1 : 0);
			i.setContentItemUrl(base + "/files/" + i.getContentItemId() + ".zip");
			price += i.getPrice();
			commentCount += i.getCommentCount();
			size += i.getSize();
		}
		d.setPrice(price);
		d.setCommentCount(commentCount);
		d.setContentSize(Math.round(size * 100) / 100.0);
		d.setRecommendCount(recommendCount(t));
		d.setFavoriteCount(m != null && m.favourites.contains(contentId) ? 1 : 0);
		d.setCertifyAdult(m != null && m.adult ? 1 : 0);
		d.setBookCoverUrl(base + "/img/" + t.getBookCoverUrl());
		d.setKind(KIND_NAMES[d.getContentItems().get(0).getItemKind()]);
		d.setItemCount(d.getContentItems().size());
		return d;
	}

	// ---- shelves: 0 bought (on the shelf), 1 favourite, 2 read, 3 bought but removed from the shelf

	private List<ContentListItem> userContent(String userId, int ownType, String base) {
		Member m = members.get(userId);
		Set<Integer> ids = new LinkedHashSet<>();
		if (m != null) {
			if (ownType == 0 || ownType == 3)
				m.shelf.forEach((contentId, type) -> { if (type == ownType) ids.add(contentId); });
			else if (ownType == 1)
				ids.addAll(m.favourites);
			else if (ownType == 2)
				m.read.forEach(i -> ids.add(items.get(i).getContentId()));
		}
		List<ContentListItem> list = new ArrayList<>();
		for (int id : ids) {
			ContentListItem row = new ContentListItem();
			row.setContentId(id);
			row.setTitle(titles.get(id).getTitle());
			row.setBookCoverUrl(base + "/img/" + titles.get(id).getBookCoverUrl());
			row.setOwnType(ownType);
			list.add(row);
		}
		return list;
	}

	private RequestResult addUserContent(String userId, UserContent uc) {
		Member m = state(userId);
		int id = uc.getContentItemId();
		switch (uc.getOwnType()) {
			case 0: {
				ContentItem i = items.get(id);
				if (i == null)
					return result(1, "없는 작품입니다.");
				if (m.owned.contains(id))
					return result(2, "이미 구매한 작품입니다.");
				if (m.points < i.getPrice())
					return result(1, "보유 포인트가 부족합니다.");
				m.points -= i.getPrice();
				m.owned.add(id);
				m.shelf.put(i.getContentId(), 0);
				return result(0, null);
			}
			case 1:
				if (!titles.containsKey(id))
					return result(1, "없는 작품입니다.");
				return m.favourites.add(id) ? result(0, null) : result(2, "이미 관심작품으로 등록된 작품입니다.");
			case 2:
				if (!items.containsKey(id))
					return result(1, "없는 작품입니다.");
				return m.read.add(id) ? result(0, null) : result(2, "이미 읽은 작품으로 등록된 작품입니다.");
			default:
				return result(1, "지원하지 않는 등록 유형입니다.");
		}
	}

	private List<ModUserContent> mods(String body) {
		return gson.fromJson(body, new TypeToken<List<ModUserContent>>() {}.getType());
	}

	private RequestResult modOwnType(String userId, List<ModUserContent> list) {
		Member m = state(userId);
		for (ModUserContent u : list)
			if (!m.shelf.containsKey(u.getUserContentId()) || (u.getOwnType() != 0 && u.getOwnType() != 3))
				return result(1, "구매하지 않은 작품이거나 잘못된 유형입니다.");
		list.forEach(u -> m.shelf.put(u.getUserContentId(), u.getOwnType()));
		return result(0, null);
	}

	private RequestResult delOwnType(String userId, List<ModUserContent> list) {
		Member m = state(userId);
		for (ModUserContent u : list)
			if (u.getOwnType() != 1 && u.getOwnType() != 2)
				return result(1, "삭제할 수 없는 유형입니다.");
		for (ModUserContent u : list) {
			if (u.getOwnType() == 1)
				m.favourites.remove(u.getUserContentId());
			else
				m.read.removeIf(i -> items.get(i).getContentId() == u.getUserContentId());
		}
		return result(0, null);
	}

	private RequestResult addRecommend(String userId, Recommend r) {
		ContentItem i = items.get(r.getContentItemId());
		if (i == null)
			return result(1, "없는 작품입니다.");
		if (!state(userId).recommended.add(i.getContentItemId()))
			return result(2, "이미 추천한 작품입니다.");
		i.setRecommendCount(i.getRecommendCount() + 1);
		return result(0, null);
	}

	// ---- comments and reading notes

	private List<Comment> commentsWhere(Predicate<Comment> p) {
		List<Comment> list = comments.stream().filter(p).collect(Collectors.toList());
		list.sort(Comparator.comparingInt(Comment::getCommentId));
		return list;
	}

	private RequestResult addComment(String userId, Comment c) {
		ContentItem i = items.get(c.getContentItemId());
		if (i == null)
			return result(1, "없는 작품입니다.");
		if (c.getComment() == null || c.getComment().isBlank())
			return result(1, "댓글 내용을 입력하세요.");
		Member m = members.get(userId);
		c.setCommentId(++commentSeq);
		c.setUnit(i.getUnit());
		c.setContentTitle(titles.get(i.getContentId()).getTitle());
		c.setContentItemTitle(i.getTitle());
		c.setUserId(userId);
		c.setUserName(m != null && m.name != null ? m.name : userId);
		c.setRegistDate(now());
		comments.add(c);
		return result(0, null);
	}

	private RequestResult deleteComment(String userId, int commentId) {
		for (Comment c : comments)
			if (c.getCommentId() == commentId) {
				if (!c.getUserId().equals(userId))
					return result(1, "본인이 쓴 댓글만 삭제할 수 있습니다.");
				comments.remove(c);
				return result(0, null);
			}
		return result(1, "없는 댓글입니다.");
	}

	private List<ReadNote> notesWhere(Predicate<ReadNote> p) {
		return notes.stream().filter(p).collect(Collectors.toList());
	}

	private RequestResult addReadNote(String userId, ReadNote n) {
		ContentItem i = items.get(n.getContentItemId());
		if (i == null)
			return result(1, "없는 작품입니다.");
		n.setNoteId(++noteSeq);
		n.setContentId(i.getContentId());
		n.setTitle(titles.get(i.getContentId()).getTitle());
		n.setSubTitle(i.getTitle());
		n.setUnit(i.getUnit());
		n.setUserId(userId);
		n.setRegistDate(now());
		notes.add(n);
		return result(0, gson.toJson(n));
	}

	private RequestResult deleteReadNote(String userId, int noteId) {
		for (ReadNote n : notes)
			if (n.getNoteId() == noteId) {
				if (!n.getUserId().equals(userId))
					return result(1, "본인의 메모만 삭제할 수 있습니다.");
				notes.remove(n);
				return result(0, null);
			}
		return result(1, "없는 메모입니다.");
	}

	// ---- helpers

	/** The registered member with this id, or null. */
	private Member member(String userId) {
		Member m = userId == null ? null : members.get(userId);
		return m != null && m.password != null ? m : null;
	}

	/** The state kept for this id, created empty for a caller who is not yet known (e.g. "Guest"). */
	private Member state(String userId) {
		if (userId == null)
			throw new IllegalArgumentException("userId missing");
		return members.computeIfAbsent(userId, k -> {
			Member m = new Member();
			m.id = k;
			return m;
		});
	}

	private static RequestResult result(int code, String reason) {
		RequestResult r = new RequestResult();
		r.setResultCode(code);
		r.setReason(reason);
		return r;
	}

	private static int num(Map<String, String> q, String name) {
		return Integer.parseInt(q.get(name));
	}

	private static String text(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
