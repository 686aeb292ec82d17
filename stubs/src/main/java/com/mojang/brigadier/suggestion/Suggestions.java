// Stand-in for Brigadier's Suggestions (Brigadier is not served here): completion texts, sorted,
// without duplicates.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public final class Suggestions {
    private final List<Suggestion> list;

    Suggestions(Collection<String> texts) {
        this.list = new TreeSet<>(texts).stream().map(Suggestion::new).toList();
    }

    public List<Suggestion> getList() {
        return list;
    }
}
