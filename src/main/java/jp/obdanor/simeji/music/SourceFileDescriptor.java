package jp.obdanor.simeji.music;

import java.io.FileDescriptor;

/**
 * Where one key sound is read from: a range of an open descriptor (an asset) or a file path.
 */
public class SourceFileDescriptor {

    public final FileDescriptor fd;
    public final long offset;
    public final long length;
    public final String path;

    public SourceFileDescriptor(FileDescriptor fd, long offset, long length) {
        this.fd = fd;
        this.offset = offset;
        this.length = length;
        this.path = null;
    }

    public SourceFileDescriptor(String path) {
        this.fd = null;
        this.offset = 0;
        this.length = 0;
        this.path = path;
    }
}
