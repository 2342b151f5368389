// Stand-in for the app's REST backend (not a library): the small start data of the stand-in server.
package server.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.model.Model.map;

final class Seed {
    private Seed() {
    }

    static void fill(Model m) {
        Model.Config c = m.config;
        c.uiConfigs.put("VERSION", "1");
        c.uiConfigs.put("APP_INDEX_BACKGROUND", "");
        c.uiConfigs.put("APP_LAUNCH_IMAGE", "");
        c.uiConfigs.put("APP_INDEX_AVATAR_ICON", "");
        c.uiConfigs.put("APP_INDEX_DIVIDER_COLOR", "#EEEEEE");
        c.uiConfigs.put("APP_INDEX_FONT_COLOR", "#333333");
        c.uiConfigs.put("APP_INDEX_SEARCH_ICON", "");
        c.uiConfigs.put("APP_INDEX_ADD_ICON", "");
        String t = Model.now();
        c.versions.add(map("id", 1, "versionNumber", "Android21_1.0.0", "alertLevel", 0, "releaseDate", t,
                "downloadUrl", "", "releaseNote", "首个版本", "createAt", t, "updateAt", t));
        c.banners.add(map("id", 1, "imageUrl", "", "redirectUrl", "", "description", "欢迎来到空间", "status", 1, "sort", 1));
        for (String k : Arrays.asList("USER_AGREEMENT", "PRIVACY_POLICY", "OWNER_AGREEMENT", "PAYMENT_SPACE_AGREEMENT",
                "USER_CREDIT")) {
            c.protocolUrls.put(k, "protocol/" + k + ".md");
            m.ossObjects.put("spacin-images/protocol/" + k + ".md", ("# " + k + "\n\nstand-in text\n").getBytes(StandardCharsets.UTF_8));
        }
        m.ossObjects.put("spacin-images/docs/public/global/privacy_policy.html",
                "<html><body><h1>PRIVACY_POLICY</h1><p>stand-in text</p></body></html>".getBytes(StandardCharsets.UTF_8));
        m.ossTypes.put("spacin-images/docs/public/global/privacy_policy.html", "text/html; charset=utf-8");
        String[][] reasons = {{"色情低俗", "Pornography"}, {"广告骚扰", "Spam"}, {"违法信息", "Illegal content"},
                {"其他", "Other"}};
        for (int i = 0; i < reasons.length; i++) {
            c.complaintReasons.add(map("id", i + 1, "reasonCn", reasons[i][0], "reasonEn", reasons[i][1], "sort", i + 1));
        }
        String[][] refund = {{"不想要了", "No longer needed"}, {"付款有误", "Wrong payment"}, {"其他", "Other"}};
        for (int i = 0; i < refund.length; i++) {
            c.paymentRefundReasons.add(map("id", i + 1, "reasonCn", refund[i][0], "reasonEn", refund[i][1], "sort", i + 1));
        }
        String[][] mall = {{"拍错了", "Ordered by mistake"}, {"商品缺货", "Out of stock"}, {"质量问题", "Quality problem"},
                {"其他", "Other"}};
        for (int scene = 1; scene <= 3; scene++) {
            List<Map<String, Object>> l = new java.util.ArrayList<>();
            for (int i = 0; i < mall.length; i++) {
                l.add(map("id", scene * 10 + i, "reasonCn", mall[i][0], "reasonEn", mall[i][1], "sort", i + 1));
            }
            c.mallRefundReasons.put(scene, l);
        }
        String[][] cats = {{"读书", "Reading"}, {"摄影", "Photography"}, {"设计", "Design"}, {"生活", "Life"}};
        int[] colours = {0x7FA88C, 0x6F9FD8, 0xE0B35A, 0xD98C8C};
        for (int i = 0; i < cats.length; i++) {
            String key = "xiner/public/img/space/preset/" + (i + 1) + ".png";
            m.ossObjects.put("spacin-images/" + key, png(colours[i]));
            c.spaceCategories.add(map("id", i + 1, "catagoryNameCn", cats[i][0], "catagoryNameEn", cats[i][1], "thumbnail", key));
        }
        c.mallCategories.add(map("id", 1, "name", "图书", "parentId", 0, "icon", "", "seq", 1, "isFirstCategory", true,
                "children", Arrays.asList(map("id", 11, "name", "文学", "parentId", 1, "icon", "", "seq", 1,
                        "isFirstCategory", false, "children", Arrays.asList(map("id", 111, "name", "小说", "parentId", 11,
                                "icon", "", "seq", 1, "isFirstCategory", false, "children", new java.util.ArrayList<>()))))));
        c.mallCategories.add(map("id", 2, "name", "文创", "parentId", 0, "icon", "", "seq", 2, "isFirstCategory", true,
                "children", Arrays.asList(map("id", 21, "name", "明信片", "parentId", 2, "icon", "", "seq", 1,
                        "isFirstCategory", false, "children", Arrays.asList(map("id", 211, "name", "风景明信片", "parentId", 21,
                                "icon", "", "seq", 1, "isFirstCategory", false, "children", new java.util.ArrayList<>()))))));
        c.expresses.add(map("id", 1, "companyNameCn", "顺丰速运", "companyNameEn", "SF Express"));
        c.expresses.add(map("id", 2, "companyNameCn", "中通快递", "companyNameEn", "ZTO Express"));
        c.expresses.add(map("id", 3, "companyNameCn", "邮政EMS", "companyNameEn", "EMS"));
        c.chargePresets.addAll(Arrays.asList("9.9", "19.9", "49.9", "99"));
        c.admirationPresets.addAll(Arrays.asList("1.00", "6.66", "8.88", "66.66"));
        String pack = "xiner/public/img/gallery/1/";
        m.ossObjects.put("spacin-images/" + pack + "icon.png", png(0x9B7FC4));
        m.ossObjects.put("spacin-images/" + pack + "1.png", png(0x4CAF7A));
        m.ossObjects.put("spacin-images/" + pack + "2.png", png(0xE5707E));
        // the pack's stickers: its object keys, comma-separated (ResourceUrlHelper.splitUrls)
        c.sysGallery.add(map("id", 1, "title", "默认背景", "icon", pack + "icon.png",
                "resourceUrl", pack + "1.png," + pack + "2.png", "sort", 1));
        c.resourceGroups.add(map("id", 1, "groupName", "常用素材", "userId", 0));
        String[] pictures = {"晚霞", "湖水"};
        for (int i = 0; i < pictures.length; i++) {
            String key = "xiner/public/img/resource/" + (i + 1) + ".png";
            m.ossObjects.put("spacin-images/" + key, png(i == 0 ? 0xE8956B : 0x5B8DB8));
            c.resources.add(map("id", i + 1, "userId", 0, "groupId", 1, "type", 1, "resourceName", pictures[i],
                    "resourceUrl", key, "width", 800, "height", 600, "videoCover", ""));
        }
        c.quickReplies.addAll(Arrays.asList("你好，请问有什么可以帮您？", "已收到，稍后回复您。", "谢谢关注！"));
        c.suggestions.addAll(Arrays.asList("读书会", "摄影", "设计", "好书推荐"));

        E.User owner = m.newUser("13800000001", "小星");
        owner.signature = "喜欢读书和摄影";
        E.User friend = m.newUser("13800000002", "阿木");

        E.Space reading = m.createSpace(owner.id, "读书会", "每周一本好书，一起读。", false, 0, null);
        reading.categoryId = 1;
        reading.admirationFlag = true;
        reading.preset = true;
        E.Space photo = m.createSpace(owner.id, "摄影日记", "分享你镜头里的日常。", false, 0, null);
        photo.categoryId = 2;
        E.Space design = m.createSpace(friend.id, "设计师之家", "加入需要申请。", true, 0, null);
        design.categoryId = 3;
        m.join(reading.id, friend.id, 3);

        E.Tweet welcome = m.addTweet(owner.id, reading.id, "欢迎来到读书会！本周读《小王子》。", null);
        E.Tweet firstChapter = m.addTweet(friend.id, reading.id, "第一章读完了，很有意思。", null);
        m.addTweet(owner.id, photo.id, "今天的晚霞很美。", null);
        m.addTweet(friend.id, design.id, "新作品集上线了。", null);
        welcome.top = true;
        E.Comment cm = new E.Comment();
        cm.id = m.id();
        cm.tweetId = firstChapter.id;
        cm.spaceId = reading.id;
        cm.userId = owner.id;
        cm.content = "期待你的读书笔记！";
        cm.createAt = Model.now();
        m.comments.put(cm.id, cm);

        E.Article a = new E.Article();
        a.id = m.id();
        a.userId = owner.id;
        a.spaceId = reading.id;
        a.title = "《小王子》导读";
        a.authorName = owner.userName;
        a.description = "为什么大人也该读童话";
        a.content = "<p>“所有的大人都曾经是小孩，虽然只有少数人记得。”</p>";
        a.createAt = Model.now();
        a.updateAt = a.createAt;
        a.publishTime = a.createAt;
        E.Tweet t3 = m.addTweet(owner.id, reading.id, a.title, null);
        t3.articleId = a.id;
        t3.type = 2;
        a.tweetId = t3.id;
        m.articles.put(a.id, a);

        E.Question q = new E.Question();
        q.id = m.id();
        q.spaceId = reading.id;
        q.userId = friend.id;
        q.content = "下周读什么书？";
        q.createAt = Model.now();
        m.questions.put(q.id, q);
        E.Answer an = new E.Answer();
        an.id = m.id();
        an.questionId = q.id;
        an.spaceId = reading.id;
        an.userId = owner.id;
        an.content = "《月亮与六便士》。";
        an.createAt = Model.now();
        m.answers.put(an.id, an);

        E.Collection col = new E.Collection();
        col.id = m.id();
        col.hashId = Model.md5("f" + col.id).substring(0, 10);
        col.spaceId = reading.id;
        col.userId = owner.id;
        col.title = "读书会精选";
        col.description = "值得反复读的帖子";
        col.createAt = Model.now();
        col.updateAt = col.createAt;
        col.tweetIds.add(welcome.id);
        col.tweetIds.add(t3.id);
        m.collections.put(col.id, col);

        E.Address addr = new E.Address();
        addr.id = m.id();
        addr.spaceId = reading.id;
        addr.userId = owner.id;
        addr.type = 1;
        addr.name = "读书会书店";
        addr.province = "广东省";
        addr.city = "深圳市";
        addr.district = "南山区";
        addr.detailAddress = "科技园1号";
        addr.fullAddress = "广东省深圳市南山区科技园1号";
        addr.adcode = "440305";
        m.addresses.put(addr.id, addr);

        E.Goods g = new E.Goods();
        g.id = m.id();
        g.userId = owner.id;
        g.spaceId = reading.id;
        g.title = "《小王子》精装版";
        g.content = "读书会本周用书。";
        g.price = "39.90";
        g.originPrice = "49.90";
        g.stock = 20;
        g.wxCategoryFirst = 1;
        g.wxCategorySecond = 11;
        g.addressId = addr.id;
        g.createAt = Model.now();
        E.Sku sku = new E.Sku();
        sku.id = m.id();
        sku.productId = g.id;
        sku.spaceId = g.spaceId;
        sku.skuCode = "SKU-" + sku.id;
        sku.price = g.price;
        sku.originPrice = g.originPrice;
        sku.stock = 20;
        sku.skuParam = "[{\"key\":\"版本\",\"value\":\"精装\"}]";
        g.skus.add(sku);
        m.goods.put(g.id, g);
        E.Goods g2 = new E.Goods();
        g2.id = m.id();
        g2.userId = owner.id;
        g2.spaceId = reading.id;
        g2.title = "读书会书签";
        g2.content = "金属书签一枚。";
        g2.price = "9.90";
        g2.originPrice = "9.90";
        g2.stock = 100;
        g2.wxCategoryFirst = 2;
        g2.wxCategorySecond = 21;
        g2.createAt = Model.now();
        m.goods.put(g2.id, g2);
        c.goodsCategories.put(reading.id, new java.util.ArrayList<>(Arrays.asList(
                map("id", 101, "name", "图书", "seq", 1, "spaceId", reading.id, "parentId", 0, "subList", new java.util.ArrayList<>()))));
        g.categoryId = 101;

        E.CouponTemplate ct = new E.CouponTemplate();
        ct.id = String.valueOf(m.id());
        ct.name = "读书会满30减5";
        ct.type = 1;
        ct.atLeastMoney = 30f;
        ct.quota = 5f;
        ct.spaceId = reading.id;
        ct.grantCount = 100;
        ct.validityType = 0;
        ct.startUseTime = Model.now();
        ct.endUseTime = Model.fmt(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        ct.useRule = "满30元可用";
        m.couponTemplates.put(ct.id, ct);
    }

    /** A small PNG of one colour (a preset cover). */
    private static byte[] png(int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
