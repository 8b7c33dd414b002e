package shopserver;

import java.util.List;

/** Shape of stubs/shop-data.json, the seed of the shop server that stands in for the app's backend. */
public class Seed {
    public long CountdownSeconds;
    public List<Category> Categories;
    public List<Goods> Goods;
    public List<Banner> Banners;
    public List<Notice> Notices;
    public Version Version;

    public static class Category {
        public int CategoryId;
        public String Name;
    }

    public static class Goods {
        public int GoodsId, CategoryId, TotalTimes, DefaultTimes, SeedTimes, MinTimes;
        public String GoodsName, TimesList;
        public List<String> Images;
    }

    /** ImageUrl is a path under /img/ in the file; the server makes it absolute when it loads the file. */
    public static class Banner {
        public String Name, ImageUrl, Target;
    }

    public static class Notice {
        public String Title, Content, CreateTime;
    }

    public static class Version {
        public int VerCode;
        public String VerName, Description, ReleaseTime;
    }
}
