// Stand-in for Goety's ResearchList: the known researches by id.
package com.Polarice3.Goety.common.research;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResearchList {
    private static final Map<String, Research> RESEARCH = new LinkedHashMap<>();
    public static final Research FORBIDDEN = register("forbidden");
    public static final Research NECROMANCY = register("necromancy");

    private ResearchList() {
    }

    private static Research register(String id) {
        Research research = new Research(id);
        RESEARCH.put(id, research);
        return research;
    }

    public static Research getResearch(String id) {
        return RESEARCH.get(id);
    }
}
