/*
 * Contract for storing RywData by id and RywKey and for resolving it by condition or by id. Each
 * method is a suspending call that takes a Continuation and returns Object.
 */
package app.ryw2;

import kotlin.coroutines.Continuation;

import app.ryw.RywData;

public interface RywDataStore {

    Object setRywData(String id, RywKey library, RywData rywData, Continuation completion);

    Object getRywDataFromAwaitableCondition(RywCondition awaitableCondition, Continuation completion);

    Object resolveConditionsWithID(String id, Continuation completion);
}
