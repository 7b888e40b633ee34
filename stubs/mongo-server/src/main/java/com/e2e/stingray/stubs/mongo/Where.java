// Stands in for MongoDB for this project's runs and tests: the $where query operator (JavaScript run
// on each document, with `this` the document), which the package refuses.
package com.e2e.stingray.stubs.mongo;

import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

/**
 * Splits a query's $where clauses, at the top or inside $and, from the rest, matches the rest with
 * the given matcher, then runs each script through one shared Nashorn engine; compiled scripts are
 * cached by code, the least recently used dropped past a hundred.
 */
final class Where {

  private static final ScriptEngine JAVASCRIPT = new NashornScriptEngineFactory().getScriptEngine();

  /** Compiled scripts, the last hundred. */
  private static final Map<String, ScriptObjectMirror> COMPILED = new LinkedHashMap<>(16, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ScriptObjectMirror> eldest) {
      return size() > 100;
    }
  };

  private Where() {
  }

  /**
   * Matches the query's $where clauses (at the top or inside $and) by JavaScript and the rest by the
   * package's matcher.
   */
  static boolean matches(Document document, Document query, BiPredicate<Document, Document> matcher) {
    if (!query.containsKey("$where") && !query.containsKey("$and")) {
      return matcher.test(document, query);
    }
    List<Object> scripts = new ArrayList<>();
    Document rest = withoutWhere(query, scripts);
    return matcher.test(document, rest) && scripts.stream().allMatch(s -> run(s, document));
  }

  private static Document withoutWhere(Document query, List<Object> scripts) {
    Document rest = new Document();
    query.forEach((key, value) -> {
      if (key.equals("$where")) {
        scripts.add(value);
      } else if (key.equals("$and")) {
        rest.put(key, ((List<?>) value).stream()
            .map(clause -> withoutWhere((Document) clause, scripts))
            .collect(Collectors.toList()));
      } else {
        rest.put(key, value);
      }
    });
    return rest;
  }

  /** An expression or a function, as MongoDB takes both; the result counts by JavaScript truth. */
  private static synchronized boolean run(Object script, Document document) {
    String code = script instanceof BsonJavaScript ? ((BsonJavaScript) script).getCode() : script.toString();
    ScriptObjectMirror function = COMPILED.computeIfAbsent(code, c -> {
      String body = c.trim().startsWith("function") ? "(" + c + ").call(this)" : "(" + c + ")";
      try {
        return (ScriptObjectMirror) JAVASCRIPT.eval("(function() { return !!" + body + "; })");
      } catch (ScriptException e) {
        throw new IllegalArgumentException("$where: " + e.getMessage(), e);
      }
    });
    return Boolean.TRUE.equals(function.call(document));
  }
}
