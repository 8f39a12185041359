// Stand-in for the crash-reporting SDK's session data (not served): the OS-data base that
// app.os.OsDataValue implements.
package app.os;

public final class SessionData {

    public abstract static class OsData {
        public abstract String getOsRelease();

        public abstract String getOsCodeName();

        public abstract boolean isRooted();
    }
}
