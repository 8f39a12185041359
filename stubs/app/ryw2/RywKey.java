// Stand-in for the push SDK's read-your-write key type (com.onesignal IConsistencyKeyEnum, absent from
// OneSignal 5.1.20): the key type RywCondition and RywDataStore file their RywData under.
package app.ryw2;

public interface RywKey {
}
