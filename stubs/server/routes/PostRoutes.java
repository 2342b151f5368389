// Stand-in for the app's REST backend (not a library): posts (inners/tweets), comments, likes, questions and
// answers, articles, collections and their comments, and search over them.
package server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.http.ApiError;
import server.http.J;
import server.http.Req;
import server.http.Router;
import server.model.E;
import server.model.Model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.http.J.o;

final class PostRoutes {
    private PostRoutes() {
    }

    static final int PAGE = 20;

    static void register(Router r) {
        // ------------------------------------------------------------ tweets
        r.post("/v1/tweet/", q -> {
            long me = q.me();
            long spaceId = q.bLong("spaceId", 0);
            E.Space s = q.m.space(spaceId);
            E.Member mb = q.m.requireMember(s.id, me);
            if (s.bannedToPost && mb.role > 2) throw new ApiError(1008, "posting is closed in this space");
            String content = q.b("content");
            List<String> pictures = J.strs(q.body(), "pictures");
            if (pictures.isEmpty()) pictures = J.strs(q.body(), "imageUrls");
            String video = q.b("video");
            long source = q.bLong("sourceId", q.bLong("forwardedTo", 0));
            long redPacketId = q.bLong("redPacketId", 0);
            boolean hasAttachment = q.b("attachment") != null || q.body().has("links");
            if ((content == null || content.trim().isEmpty()) && pictures.isEmpty() && (video == null || video.isEmpty())
                    && source == 0 && redPacketId == 0 && !hasAttachment) {
                throw new ApiError(9001, "content is required");
            }
            E.Tweet t = q.m.addTweet(me, s.id, content, pictures);
            t.video = video == null || video.isEmpty() ? null : video;
            if (q.body().has("attachment")) t.attachment = q.b("attachment");
            else if (q.body().has("links")) t.attachment = o("links", q.body().get("links")).toString();
            t.sourceId = source;
            if (source > 0 && q.m.tweets.containsKey(source)) q.m.tweets.get(source).forwardCount++;
            t.redPacketId = redPacketId;
            if (redPacketId > 0 && q.m.redPackets.containsKey(redPacketId)) q.m.redPackets.get(redPacketId).tweetId = t.id;
            t.productId = q.bLong("productId", 0);
            t.type = (int) q.bLong("type", 1);
            t.buyType = (int) q.bLong("buyType", 0);
            JsonObject setting = q.body().has("setting") && q.body().get("setting").isJsonObject()
                    ? q.body().getAsJsonObject("setting") : q.body();
            if (J.bool(setting, "showCommentFlag") != null) t.showCommentFlag = J.bool(setting, "showCommentFlag");
            if (J.bool(setting, "canForward") != null) t.canForward = J.bool(setting, "canForward");
            for (E.Member other : q.m.membersOf(s.id)) {
                if (other.userId != me && other.innerSwitch) q.m.message(other.userId, 8, s.id, me, t.content, null).tweetId = t.id;
            }
            return q.w.tweet(t);
        });
        r.get("/v2/tweet/{id}", q -> q.w.tweet(q.m.tweet(q.pLong("id"))));
        r.post("/v2/tweet/{id}", q -> {
            E.Tweet t = q.m.tweet(q.pLong("id"));
            long me = q.me();
            if (t.userId != me && !q.m.isAdmin(t.spaceId, me)) throw new ApiError(9002, "illegal operation");
            JsonObject b = q.body();
            // A re-edit sends the whole post as the composer publishes it (v1/tweet/): what it leaves
            // out (pictures, video, attachment) is gone; its settings come in "setting".
            if (b.has("content")) t.content = UserRoutes.nz(q.b("content"));
            t.pictures = J.strs(b, "pictures");
            String video = q.b("video");
            t.video = video == null || video.isEmpty() ? null : video;
            t.attachment = q.b("attachment");
            if (b.has("productId")) t.productId = q.bLong("productId", 0);
            if (b.has("buyType")) t.buyType = (int) q.bLong("buyType", 0);
            JsonObject setting = b.has("setting") && b.get("setting").isJsonObject() ? b.getAsJsonObject("setting") : b;
            if (J.bool(setting, "showCommentFlag") != null) t.showCommentFlag = J.bool(setting, "showCommentFlag");
            if (J.bool(setting, "canForward") != null) t.canForward = J.bool(setting, "canForward");
            if (b.has("isNotice")) t.isNotice = Boolean.TRUE.equals(q.bBool("isNotice"));
            if (b.has("top")) t.top = Boolean.TRUE.equals(q.bBool("top"));
            return 1;
        });
        r.delete("/v1/tweet/{id}", q -> {
            E.Tweet t = q.m.tweet(q.pLong("id"));
            long me = q.me();
            if (t.userId != me && !q.m.isAdmin(t.spaceId, me)) throw new ApiError(9002, "illegal operation");
            t.deleted = true;
            return null;
        });
        r.post("/v2/tweet/unshelve/{id}", q -> {
            E.Tweet t = q.m.tweet(q.pLong("id"));
            long me = q.me();
            if (t.userId != me && !q.m.isAdmin(t.spaceId, me)) throw new ApiError(9002, "illegal operation");
            t.unshelved = !t.unshelved;
            return null;
        });
        r.post("/v1/tweet/top", q -> {
            E.Tweet t = q.m.tweet(q.need("tweetId"));
            q.m.requireAdmin(t.spaceId, q.me());
            t.top = !t.top;
            return null;
        });
        r.get("/v2/tweet/top/list", q -> {
            long spaceId = q.need("spaceId");
            List<E.Tweet> l = Model.filter(q.m.tweets.values(), t -> t.spaceId == spaceId && t.top && !t.deleted);
            return q.w.list(Model.desc(l, t -> t.id), q.w::tweet);
        });
        r.get("/v2/tweet/list", q -> {
            Long spaceId = q.qLong("spaceId");
            List<E.Tweet> l = feed(q, spaceId);
            return q.w.list(Model.cursor(l, q.qLong("offset"), t -> t.id, PAGE), q.w::tweet);
        });
        r.get("/v1/tweet/hots", q -> {
            List<E.Tweet> l = visible(q, t -> true);
            l.sort(Comparator.comparingInt((E.Tweet t) -> t.favours.size() * 3 + q.m.commentCount(t.id) * 2 + t.viewCount)
                    .reversed().thenComparing(Comparator.comparingLong((E.Tweet t) -> t.id).reversed()));
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), q.w::tweet);
        });
        r.get("/v2/tweet/user/favours", q -> {
            long uid = q.qLong("userId", 0) != 0 ? q.qLong("userId") : q.uid != null ? q.uid : 0; // 0: no user known
            List<E.Tweet> l = Model.desc(visible(q, t -> t.favours.contains(uid)), t -> t.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), q.w::tweet);
        });
        r.get("/v2/tweet/video/feed", q -> {
            Long spaceId = q.qLong("spaceId");
            List<E.Tweet> l = Model.desc(visible(q, t -> t.video != null && !t.video.isEmpty()
                    && (spaceId == null || spaceId == 0 || t.spaceId == spaceId)), t -> t.id);
            Long offset = q.qLong("offset");
            List<E.Tweet> page;
            if ("asc".equalsIgnoreCase(q.q("direction")) || "up".equalsIgnoreCase(q.q("direction")) || "prev".equalsIgnoreCase(q.q("direction"))) {
                page = new ArrayList<>();
                for (E.Tweet t : Model.reversed(l)) if (offset == null || t.id > offset) if (page.size() < PAGE) page.add(t);
            } else {
                // flag (the first load around a post) includes that post itself.
                page = Model.cursor(l, offset != null && q.qBool("flag", false) ? offset + 1 : offset, t -> t.id, PAGE);
            }
            String next = page.isEmpty() ? "" : String.valueOf(page.get(page.size() - 1).id);
            return o("list", q.w.list(page, q.w::tweet), "requestId", "", "offset", next);
        });
        r.get("/v2/tweet/video/feed/hot", q -> {
            List<E.Tweet> l = Model.desc(visible(q, t -> t.video != null && !t.video.isEmpty()), t -> t.id);
            String requestId = q.q("requestId") == null || q.q("requestId").isEmpty() ? q.m.code(12) : q.q("requestId");
            Long offset = q.qLong("offset") != null ? q.qLong("offset") : q.m.videoCursors.get(requestId);
            List<E.Tweet> page = Model.cursor(l, offset, t -> t.id, PAGE);
            String next = page.isEmpty() ? "" : String.valueOf(page.get(page.size() - 1).id);
            if (!page.isEmpty()) q.m.videoCursors.put(requestId, page.get(page.size() - 1).id);
            return o("list", q.w.list(page, q.w::tweet), "requestId", requestId, "offset", next);
        });
        r.get("/v2/tweet/pv/{id}", q -> {
            E.Tweet t = q.m.tweet(q.pLong("id"));
            t.viewCount++;
            return t.viewCount;
        });
        r.get("/v2/tweet/shareToWechat", q -> {
            int n = 0;
            for (String id : q.qList("ids")) {
                E.Tweet t = q.m.tweets.get(Req.toLong(id));
                if (t != null) {
                    t.shareCount++;
                    n++;
                }
            }
            return n;
        });
        r.get("/v1/tweet/share/{id}", q -> q.base + "/t/" + q.m.tweet(q.pLong("id")).hashId);
        r.post("/v2/tweet/favour/{id}", q -> {
            long me = q.me();
            E.Tweet t = q.m.tweet(q.pLong("id"));
            if (t.favours.add(me)) {
                E.TweetFavour f = new E.TweetFavour();
                f.id = q.m.id();
                f.tweetId = t.id;
                f.userId = me;
                f.createAt = Model.now();
                q.m.tweetFavours.put(f.id, f);
                if (t.userId != me) q.m.message(t.userId, 3, t.spaceId, me, "赞了你的内容", null).tweetId = t.id;
            }
            return null;
        });
        r.delete("/v2/tweet/favour/{id}", q -> {
            long me = q.me();
            E.Tweet t = q.m.tweet(q.pLong("id"));
            t.favours.remove(me);
            q.m.tweetFavours.values().removeIf(f -> f.tweetId == t.id && f.userId == me);
            return null;
        });
        r.get("/v1/tweet/favour/list", q -> {
            long id = q.need("id");
            List<E.TweetFavour> l = Model.desc(Model.filter(q.m.tweetFavours.values(), f -> f.tweetId == id), f -> f.id);
            return q.w.list(l, q.w::favour);
        });

        // ------------------------------------------------------------ comments
        r.get("/v2/comment/list", q -> {
            long tweetId = q.need("tweetId");
            List<E.Comment> l = Model.desc(Model.filter(q.m.comments.values(), c -> c.tweetId == tweetId && !c.deleted), c -> c.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), c -> c.id, PAGE), q.w::comment);
        });
        r.post("/v2/comment/{tweetId}", q -> {
            long me = q.me();
            E.Tweet t = q.m.tweet(q.pLong("tweetId"));
            q.m.requireMember(t.spaceId, me);
            if (!t.showCommentFlag) throw new ApiError(9002, "comments are closed");
            String content = q.b("content");
            String picture = q.b("picture");
            String audio = q.b("audio");
            long redPacketId = q.bLong("redPacketId", 0);
            if (empty(content) && empty(picture) && empty(audio) && redPacketId == 0) {
                throw new ApiError(9001, "content is required");
            }
            E.Comment c = new E.Comment();
            c.id = q.m.id();
            c.tweetId = t.id;
            c.spaceId = t.spaceId;
            c.userId = me;
            c.content = UserRoutes.nz(content);
            c.picture = empty(picture) ? null : picture;
            c.audio = empty(audio) ? null : audio;
            c.redPacketId = redPacketId;
            c.targetId = q.bLong("targetId", 0);
            c.parentId = q.bLong("parentId", 0);
            c.articleId = q.bLong("articleId", 0);
            c.createAt = Model.now();
            q.m.comments.put(c.id, c);
            if (redPacketId > 0 && q.m.redPackets.containsKey(redPacketId)) q.m.redPackets.get(redPacketId).commentId = c.id;
            long notify = c.targetId > 0 ? c.targetId : t.userId;
            if (notify != me) {
                E.SysMessage msg = q.m.message(notify, 2, t.spaceId, me, c.content, null);
                msg.tweetId = t.id;
                msg.commentId = c.id;
            }
            return q.w.comment(c);
        });
        r.delete("/v1/comment/{id}", q -> {
            long me = q.me();
            E.Comment c = q.m.comments.get(q.pLong("id"));
            if (c == null || c.deleted) throw new ApiError(404, "comment not found");
            E.Tweet t = q.m.tweets.get(c.tweetId);
            if (c.userId != me && !q.m.isAdmin(c.spaceId, me) && (t == null || t.userId != me)) {
                throw new ApiError(9002, "illegal operation");
            }
            c.deleted = true;
            return null;
        });
        r.post("/v2/comment/favour/{id}", q -> {
            E.Comment c = q.m.comments.get(q.pLong("id"));
            if (c == null || c.deleted) throw new ApiError(404, "comment not found");
            if (c.favours.add(q.me()) && c.userId != q.me()) {
                E.SysMessage msg = q.m.message(c.userId, 4, c.spaceId, q.me(), "赞了你的评论", null);
                msg.tweetId = c.tweetId;
                msg.commentId = c.id;
            }
            return null;
        });
        r.delete("/v2/comment/favour/{id}", q -> {
            E.Comment c = q.m.comments.get(q.pLong("id"));
            if (c == null) throw new ApiError(404, "comment not found");
            c.favours.remove(q.me());
            return null;
        });

        // ------------------------------------------------------------ questions and answers
        r.post("/v2/question/create", q -> {
            long me = q.me();
            E.Space s = q.m.space(q.bLong("spaceId", 0));
            E.Member mb = q.m.requireMember(s.id, me);
            if (!s.askFlag && mb.role > 2) throw new ApiError(9002, "questions are closed in this space");
            String content = q.b("content");
            List<String> pictures = J.strs(q.body(), "pictures");
            if (empty(content) && pictures.isEmpty()) throw new ApiError(9001, "content is required");
            E.Question x = new E.Question();
            x.id = q.m.id();
            x.spaceId = s.id;
            x.userId = me;
            x.content = UserRoutes.nz(content);
            x.pictures.addAll(pictures);
            x.createAt = Model.now();
            q.m.questions.put(x.id, x);
            if (s.userId != me) q.m.message(s.userId, 14, s.id, me, x.content, null).questionId = x.id;
            return q.w.question(x);
        });
        r.get("/v2/question/info/{id}", q -> {
            E.Question x = q.m.questions.get(q.pLong("id"));
            return x == null || x.deleted ? null : q.w.question(x);
        });
        r.get("/v2/question/list", q -> {
            long spaceId = q.need("spaceId");
            List<E.Question> l = Model.desc(Model.filter(q.m.questions.values(), x -> x.spaceId == spaceId && !x.deleted), x -> x.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), x -> x.id, PAGE), q.w::question);
        });
        r.get("/v2/question/summary", q -> {
            long spaceId = q.need("spaceId");
            List<E.Question> l = Model.desc(Model.filter(q.m.questions.values(), x -> x.spaceId == spaceId && !x.deleted), x -> x.id);
            boolean unread = false;
            if (q.uid != null) {
                for (E.SysMessage msg : q.m.sysMessages.values()) {
                    if (msg.userId == q.uid && msg.spaceId == spaceId && msg.questionId > 0 && !msg.read) unread = true;
                }
            }
            return o("questions", q.w.list(Model.pageOf(l, 0, 3), q.w::question), "total", l.size(),
                    "hasUnreadQuestion", unread);
        });
        r.delete("/v2/question/delete/{id}", q -> {
            long me = q.me();
            E.Question x = q.m.questions.get(q.pLong("id"));
            if (x == null || x.deleted) throw new ApiError(404, "question not found");
            if (x.userId != me && !q.m.isAdmin(x.spaceId, me)) throw new ApiError(9002, "illegal operation");
            x.deleted = true;
            return null;
        });
        r.post("/v2/question/favour/{id}", q -> {
            long me = q.me();
            E.Question x = q.m.questions.get(q.pLong("id"));
            if (x == null || x.deleted) throw new ApiError(404, "question not found");
            if (!x.favours.remove(me)) x.favours.add(me);
            return null;
        });
        r.post("/v2/question/answer/create", q -> {
            long me = q.me();
            E.Question x = q.m.questions.get(q.bLong("questionId", 0));
            if (x == null || x.deleted) throw new ApiError(404, "question not found");
            q.m.requireMember(x.spaceId, me);
            String content = q.b("content");
            String picture = q.b("picture");
            String audio = q.b("audio");
            long redPacketId = q.bLong("redPacketId", 0);
            if (empty(content) && empty(picture) && empty(audio) && redPacketId == 0) {
                throw new ApiError(9001, "content is required");
            }
            E.Answer a = new E.Answer();
            a.id = q.m.id();
            a.questionId = x.id;
            a.spaceId = x.spaceId;
            a.userId = me;
            a.content = UserRoutes.nz(content);
            a.picture = empty(picture) ? null : picture;
            a.audio = empty(audio) ? null : audio;
            a.redPacketId = redPacketId;
            a.targetId = q.bLong("targetId", 0);
            a.parentId = q.bLong("parentId", 0);
            a.createAt = Model.now();
            q.m.answers.put(a.id, a);
            if (x.userId != me) {
                E.SysMessage msg = q.m.message(x.userId, 17, x.spaceId, me, a.content, null);
                msg.questionId = x.id;
                msg.answerId = a.id;
            }
            return q.w.answer(a);
        });
        r.get("/v2/question/answer/list", q -> {
            long id = q.need("questionId");
            List<E.Answer> l = Model.desc(Model.filter(q.m.answers.values(), a -> a.questionId == id && !a.deleted), a -> a.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), a -> a.id, PAGE), q.w::answer);
        });
        r.delete("/v2/question/answer/delete/{id}", q -> {
            long me = q.me();
            E.Answer a = q.m.answers.get(q.pLong("id"));
            if (a == null || a.deleted) throw new ApiError(404, "answer not found");
            if (a.userId != me && !q.m.isAdmin(a.spaceId, me)) throw new ApiError(9002, "illegal operation");
            a.deleted = true;
            return null;
        });
        r.post("/v2/question/answer/favour/{id}", q -> {
            long me = q.me();
            E.Answer a = q.m.answers.get(q.pLong("id"));
            if (a == null || a.deleted) throw new ApiError(404, "answer not found");
            if (!a.favours.remove(me)) a.favours.add(me);
            return null;
        });

        // ------------------------------------------------------------ articles
        r.get("/webadmin/article/{id}", q -> {
            E.Article a = q.m.articles.get(q.pLong("id"));
            if (a == null) throw new ApiError(404, "article not found");
            return q.w.article(a);
        });

        // ------------------------------------------------------------ collections ("favourites")
        r.get("/v2/favourite/{id}", q -> {
            E.Collection c = q.m.collection(q.p("id"));
            if (c == null) return null;
            c.viewCount++;
            return q.w.collection(c);
        });
        r.get("/v2/favourite/articles/{id}", q -> {
            E.Collection c = q.m.collection(q.p("id"));
            if (c == null) throw new ApiError(404, "collection not found");
            JsonArray a = new JsonArray();
            for (Long id : c.tweetIds) {
                E.Tweet t = q.m.tweets.get(id);
                if (t != null && !t.deleted) a.add(q.w.tweet(t));
            }
            return a;
        });
        r.get("/v2/favourite/page", q -> {
            Long spaceId = q.qLong("spaceId");
            boolean deleted = q.qBool("deleted", false);
            List<E.Collection> l = Model.filter(q.m.collections.values(),
                    c -> (spaceId == null || c.spaceId == spaceId) && c.deleted == deleted);
            l.sort(Comparator.comparingInt((E.Collection c) -> c.seq).thenComparing(Comparator.comparingLong((E.Collection c) -> c.id).reversed()));
            return springPage(q, l, c -> q.w.collection(c));
        });
        r.get("/v2/favourite/list/hot", q -> {
            List<E.Collection> l = Model.filter(q.m.collections.values(), c -> !c.deleted);
            l.sort(Comparator.comparingInt((E.Collection c) -> c.viewCount).reversed());
            String requestId = empty(q.q("requestId")) ? q.m.code(12) : q.q("requestId");
            return o("favourites", q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), q.w::collection),
                    "requestId", requestId);
        });
        r.get("/v2/favourite/list/mine", q -> {
            Long offset = q.qLong("offset");
            long asked = q.qLong("userId", q.me());
            long uid = asked;
            List<E.Collection> l = Model.desc(Model.filter(q.m.collections.values(), c -> !c.deleted && (c.userId == uid
                    || Model.filter(q.m.collectionComments.values(), cc -> cc.favouriteId == c.id && cc.userId == uid && !cc.deleted).size() > 0)), c -> c.id);
            return o("total", l.size(), "list", q.w.list(Model.cursor(l, offset, c -> c.id, PAGE), q.w::collection));
        });
        r.get("/v2/favourite/comments/{id}", q -> {
            long id = q.pLong("id");
            List<E.CollectionComment> l = Model.desc(Model.filter(q.m.collectionComments.values(),
                    c -> c.favouriteId == id && !c.deleted), c -> c.id);
            return o("list", q.w.list(Model.cursor(l, q.qLong("offset"), c -> c.id, PAGE), q.w::collectionComment));
        });
        r.post("/v2/favourite/comment/{id}", q -> {
            long me = q.me();
            E.Collection c = q.m.collection(q.p("id"));
            if (c == null) throw new ApiError(404, "collection not found");
            if (!c.commentFlag) throw new ApiError(9002, "comments are closed");
            String content = q.b("content");
            int star = (int) q.bLong("star", 0);
            if (empty(content) && star == 0) throw new ApiError(9001, "content is required");
            E.CollectionComment cc = new E.CollectionComment();
            cc.id = q.m.id();
            cc.favouriteId = c.id;
            cc.userId = me;
            cc.spaceId = q.bLong("spaceId", c.spaceId);
            cc.star = Math.max(0, Math.min(5, star));
            cc.content = UserRoutes.nz(content);
            cc.createAt = Model.now();
            cc.updateAt = cc.createAt;
            q.m.collectionComments.put(cc.id, cc);
            q.m.updatePoint(c);
            return q.w.collectionComment(cc);
        });
        r.delete("/v2/favourite/comment/{id}", q -> {
            long me = q.me();
            E.CollectionComment cc = q.m.collectionComments.get(q.pLong("id"));
            if (cc == null || cc.deleted) throw new ApiError(404, "comment not found");
            E.Collection c = q.m.collections.get(cc.favouriteId);
            if (cc.userId != me && (c == null || (c.userId != me && !q.m.isAdmin(c.spaceId, me)))) {
                throw new ApiError(9002, "illegal operation");
            }
            cc.deleted = true;
            if (c != null) q.m.updatePoint(c);
            return null;
        });
        r.post("/v2/favourite/comment/like/{id}", q -> {
            E.CollectionComment cc = q.m.collectionComments.get(q.pLong("id"));
            if (cc == null || cc.deleted) throw new ApiError(404, "comment not found");
            cc.likes.add(q.me());
            return null;
        });
        r.delete("/v2/favourite/comment/like/{id}", q -> {
            E.CollectionComment cc = q.m.collectionComments.get(q.pLong("id"));
            if (cc == null) throw new ApiError(404, "comment not found");
            cc.likes.remove(q.me());
            return null;
        });

        // ------------------------------------------------------------ search
        r.get("/v2/search/suggest", q -> {
            String prefix = UserRoutes.nz(q.q("prefix"));
            List<String> out = new ArrayList<>();
            for (String s : q.m.config.suggestions) if (s.startsWith(prefix) && out.size() < 10) out.add(s);
            for (E.Space s : q.m.spaces.values()) if (s.spaceName.startsWith(prefix) && !out.contains(s.spaceName) && out.size() < 10) out.add(s.spaceName);
            return out;
        });
        r.get("/v2/search/space", q -> {
            String k = q.needStr("keyword");
            // Spaces the caller has not joined: the app lists the joined ones from its own store.
            List<E.Space> l = Model.filter(q.m.spaces.values(), s -> s.status != 4 && q.m.member(s.id, q.uid) == null
                    && (s.spaceName.contains(k) || s.description.contains(k)));
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), s -> {
                E.User u = q.m.user(s.userId);
                return o("id", s.id, "spaceName", mark(s.spaceName, k), "certFlag", s.certFlag,
                        "creator", o("userName", u == null ? "" : u.userName), "cover", s.cover, "blackFlag", s.banned);
            });
        });
        r.get("/v2/search/tweet", q -> {
            String k = q.needStr("keyword");
            Long spaceId = q.qLong("spaceId");
            List<E.Tweet> l = Model.desc(visible(q, t -> t.content.contains(k) && inSpace(spaceId, t.spaceId)), t -> t.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), t -> {
                JsonObject j = q.w.tweet(t, 1);
                j.addProperty("content", mark(t.content, k));
                return j;
            });
        });
        r.get("/v2/search/comment", q -> {
            String k = q.needStr("keyword");
            Long spaceId = q.qLong("spaceId");
            List<E.Comment> l = Model.desc(Model.filter(q.m.comments.values(),
                    c -> !c.deleted && c.content.contains(k) && inSpace(spaceId, c.spaceId)), c -> c.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), c -> o("id", c.id, "spaceId", c.spaceId,
                    "space", spaceName(q, c.spaceId), "tweetId", c.tweetId, "user", q.w.u(c.userId, c.spaceId),
                    "content", mark(c.content, k), "picture", c.picture));
        });
        r.get("/v2/search/question", q -> {
            String k = q.needStr("keyword");
            Long spaceId = q.qLong("spaceId");
            List<E.Question> l = Model.desc(Model.filter(q.m.questions.values(),
                    x -> !x.deleted && x.content.contains(k) && inSpace(spaceId, x.spaceId)), x -> x.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), x -> o("id", x.id, "spaceId", x.spaceId,
                    "space", spaceName(q, x.spaceId), "answerCnt", q.m.answerCount(x.id), "content", mark(x.content, k),
                    "pictures", x.pictures));
        });
        r.get("/v2/search/answer", q -> {
            String k = q.needStr("keyword");
            Long spaceId = q.qLong("spaceId");
            List<E.Answer> l = Model.desc(Model.filter(q.m.answers.values(),
                    a -> !a.deleted && a.content.contains(k) && inSpace(spaceId, a.spaceId)), a -> a.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), a -> o("id", a.id, "questionId", a.questionId,
                    "spaceId", a.spaceId, "space", spaceName(q, a.spaceId), "user", q.w.u(a.userId, a.spaceId),
                    "content", mark(a.content, k), "picture", a.picture));
        });
        r.get("/v2/search/article", q -> {
            String k = q.needStr("keyword");
            Long spaceId = q.qLong("spaceId");
            List<E.Article> l = Model.desc(Model.filter(q.m.articles.values(), a -> a.status != 2
                    && (UserRoutes.nz(a.title).contains(k) || a.content.contains(k)) && inSpace(spaceId, a.spaceId)), a -> a.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), a -> {
                JsonObject j = q.w.article(a);
                j.addProperty("title", mark(a.title, k));
                j.add("space", spaceName(q, a.spaceId));
                return j;
            });
        });
        r.get("/v2/search/product", q -> {
            String k = q.needStr("keyword");
            Long spaceId = q.qLong("spaceId");
            List<E.Goods> l = Model.desc(Model.filter(q.m.goods.values(), g -> !g.deleted && g.status > 0
                    && g.title.contains(k) && inSpace(spaceId, g.spaceId)), g -> g.id);
            return q.w.list(Model.pageOf(l, q.qInt("pageIndex", 0), PAGE), q.w::goods);
        });
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean inSpace(Long spaceId, long id) {
        return spaceId == null || spaceId == 0 || spaceId == id;
    }

    private static JsonObject spaceName(Req q, long spaceId) {
        E.Space s = q.m.spaces.get(spaceId);
        return o("id", spaceId, "spaceName", s == null ? "" : s.spaceName);
    }

    /** The app's highlight markup around each hit. */
    private static String mark(String text, String k) {
        return text == null || k.isEmpty() ? text : text.replace(k, "<spn>" + k + "</spn>");
    }

    /** Posts a caller may see: in public spaces or the caller's own spaces, not deleted or taken down. */
    static List<E.Tweet> visible(Req q, java.util.function.Predicate<E.Tweet> p) {
        List<E.Tweet> out = new ArrayList<>();
        for (E.Tweet t : q.m.tweets.values()) {
            if (t.deleted) continue;
            if (t.unshelved && (q.uid == null || (t.userId != q.uid && !q.m.isAdmin(t.spaceId, q.uid)))) continue;
            E.Space s = q.m.spaces.get(t.spaceId);
            if (s == null || s.status == 4) continue;
            if (p.test(t)) out.add(t);
        }
        return out;
    }

    /** A space's posts, or (no space) the feed of all the caller's spaces; newest first. */
    static List<E.Tweet> feed(Req q, Long spaceId) {
        if (spaceId != null && spaceId > 0) {
            q.m.space(spaceId);
            return Model.desc(visible(q, t -> t.spaceId == spaceId), t -> t.id);
        }
        long me = q.me();
        List<Long> mine = new ArrayList<>();
        for (E.Space s : q.m.spacesOf(me)) mine.add(s.id);
        return Model.desc(visible(q, t -> mine.contains(t.spaceId)), t -> t.id);
    }

    static <T> JsonObject springPage(Req q, List<T> all, java.util.function.Function<T, JsonElement> f) {
        int page = q.qInt("page", 0);
        int size = q.qInt("size", 20);
        if (size <= 0) size = 20;
        List<T> items = Model.pageOf(all, page, size);
        JsonArray content = new JsonArray();
        for (T t : items) content.add(f.apply(t));
        int totalPages = (all.size() + size - 1) / size;
        return o("content", content, "last", (page + 1) * size >= all.size(), "first", page == 0,
                "totalElements", all.size(), "totalPages", totalPages, "number", page, "size", size,
                "numberOfElements", items.size(), "empty", items.isEmpty(),
                "pageable", o("pageNumber", page, "pageSize", size));
    }
}
