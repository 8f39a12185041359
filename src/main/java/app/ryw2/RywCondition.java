/*
 * Contract for a condition that has an id and is tested and resolved against a map from string
 * keys to per-RywKey RywData maps.
 */
package app.ryw2;

import java.util.Map;

import app.ryw.RywData;

public interface RywCondition {

    String getId();

    boolean isMet(Map<String, ? extends Map<RywKey, RywData>> conditions);

    RywData getRywData(Map<String, ? extends Map<RywKey, RywData>> conditions);
}
