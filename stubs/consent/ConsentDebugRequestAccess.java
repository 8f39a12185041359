// Stand-in for the ad-consent SDK's access marker (not served): the type of ConsentDebugRequest's
// constructor marker argument, always passed as null.
package consent;

final class ConsentDebugRequestAccess {
}
