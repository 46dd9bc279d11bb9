/*
 * Models a three-level tree: each top entry holds ChildEntity items, and those hold ChildEntity2
 * leaves. Only the leaves carry a zipcode. There are no setters, so fields are filled directly.
 */
package com.alvivio.bean;

import java.util.List;

public class RegionJson {

    public String name;
    public List<ChildEntity> child;
    public String id;

    public static class ChildEntity {
        public String name;
        public List<ChildEntity2> child;
        public String id;

        public static class ChildEntity2 {
            public String name;
            public String id;
            public String zipcode;
        }
    }
}
