/*
 * Two ways of combining conditions: match any one of them, or match all of them.
 */
package com.e2e.stingray.core.data.model.filter;

public enum MatchStrategy {
    MATCH_ANY,
    MATCH_ALL
}
