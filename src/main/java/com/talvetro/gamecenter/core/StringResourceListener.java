package com.talvetro.gamecenter.core;

import android.sax.TextElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Handles SAX string elements by taking the name attribute on start and, on end, storing the
 * element text in the map under that name. Both callbacks share one holder, so start must come
 * before its matching end and elements cannot nest.
 */
final class StringResourceListener implements TextElementListener {
    private ResourceManager resourceManager;
    private final HashMap resultMap;
    private final ResourceManager.TextHolder currentEntry;

    StringResourceListener(ResourceManager rm, HashMap result, ResourceManager.TextHolder holder) {
        resultMap = result;
        currentEntry = holder;
    }

    @Override
    public final void end(String body) {
        // A literal backslash-n in the text becomes a real newline, so "a\nb" as written in the
        // XML is stored as two lines. A missing name gives a null key, which HashMap accepts.
        resultMap.put(currentEntry.text, body.replace("\\n", "\n"));
    }

    @Override
    public final void start(Attributes attributes) {
        currentEntry.text = attributes.getValue("name");
    }
}
