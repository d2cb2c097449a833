/*
 * Wraps android.system.Os.stat so callers get the three numbers in a small value object and only
 * have to handle IOException.
 */
package posix;

import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import java.io.IOException;

/**
 * stat(2) of a path: owner uid, gid and mode, as TicketDatabase's directory report prints them.
 */
public class FileStat {

    public static Result stat(String path) throws IOException {
        try {
            StructStat s = Os.stat(path);
            return new Result(s.st_uid, s.st_gid, s.st_mode);
        } catch (ErrnoException e) {
            // The ErrnoException is kept as the cause, so the errno is not lost.
            throw new IOException(e);
        }
    }

    public static class Result {
        public final int uid;
        public final int gid;
        public final int mode;

        Result(int uid, int gid, int mode) {
            this.uid = uid;
            this.gid = gid;
            this.mode = mode;
        }

        @Override
        public String toString() {
            // mode is printed in octal: a directory with permissions 0771 has mode 040771, which
            // prints as "40771".
            return "uid=" + uid + " gid=" + gid + " mode=" + Integer.toOctalString(mode);
        }
    }
}
