/*
 * Builds small RAR archives byte by byte in external storage and checks UnrarUtils against them.
 * block writes one header and its checksum, and makeRar chains headers and stored data into a
 * file. Tests either extract a whole archive while a Handler collects progress messages, or open
 * an Archive and extract single FileHeaders with a path prefix. The int status codes they assert
 * are 0 for success, -1 for a missing archive, -2 for an encrypted entry, -3 for an entry outside
 * the destination or with bad data, and -5 for an entry not under the prefix.
 */
package com.dalrira.filebrowser.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrira.android.filebrowser.R;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class UnrarUtilsTest {
    private final File root = Environment.getExternalStorageDirectory();
    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Progress messages are recorded as "total" with the obj for dialog_uncompress_doing
            // and as "entry" for any other what, so the list keeps both their order and their
            // values.
            messages.add((msg.what == R.string.dialog_uncompress_doing ? "total " : "entry ") + msg.obj);
        }
    };

    // One RAR 4 block header: CRC16 (low half of its CRC32), type, flags, size, rest.
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) {
        // Position 2 leaves room for the checksum; the size field counts the whole header, and the
        // CRC covers every byte after the checksum, e.g. 5 bytes for an empty rest.
        ByteBuffer h = ByteBuffer.allocate(7 + rest.length).order(ByteOrder.LITTLE_ENDIAN).position(2);
        h.put((byte) type).putShort((short) flags).putShort((short) (7 + rest.length)).put(rest);
        CRC32 c = new CRC32();
        c.update(h.array(), 2, 5 + rest.length);
        h.putShort(0, (short) c.getValue());
        out.write(h.array(), 0, h.capacity());
    }

    // entries: name, text, flags (224 = directory, 4 = encrypted); each stored (method 0x30).
    private File makeRar(String... entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        block(out, 0x73, 0, new byte[6]);
        for (int i = 0; i < entries.length; i += 3) {
            byte[] data = entries[i + 1].getBytes(), name = entries[i].getBytes();
            int flags = Integer.parseInt(entries[i + 2]);
            CRC32 c = new CRC32();
            c.update(data);
            ByteBuffer r = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN);
            r.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) c.getValue()).putInt(0)
                    .put((byte) 20).put((byte) 0x30).putShort((short) name.length)
                    .putInt(flags == 224 ? 0x10 : 0x20).put(name);
            block(out, 0x74, 0x8000 | flags, r.array());
            out.write(data, 0, data.length);
        }
        block(out, 0x7b, 0x4000, new byte[0]);
        return Files.write(new File(root, "t.rar").toPath(), out.toByteArray()).toFile();
    }

    @Test
    public void extractsWithProgressSkipsEncryptedRefusesOutside() throws Exception {
        File rar = makeRar("docs", "", "224", "docs/a.txt", "hello", "0", "secret.txt", "xxxx", "4",
                "../evil.txt", "bad", "0");
        File dest = new File(root, "out");
        int status = UnrarUtils.extractArchiveWithProgress(dest.getPath(), rar.getPath(), handler);
        // Messages are posted to the main looper, so they must be delivered before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-3, status); // last entry: outside the folder
        assertEquals("hello", new String(Files.readAllBytes(new File(dest, "docs/a.txt").toPath())));
        assertFalse(new File(root, "evil.txt").exists());
        assertFalse(new File(dest, "secret.txt").exists());
        // Total 12 is the sum of the data lengths 0 + 5 + 4 + 3; every entry is reported, the
        // skipped encrypted one and the refused one included.
        assertEquals(List.of("total 12", "entry 0", "entry 5", "entry 4", "entry 3"), messages);
        assertTrue(UnrarUtils.archiveContainsFilesIn(rar.getPath(), dest.getPath()));
    }

    @Test
    public void statusCodes() throws Exception {
        File rar = makeRar("secret.txt", "xxxx", "4", "docs/a.txt", "hi", "0", "docs2/b.txt", "yo", "0");
        String dest = new File(root, "out2").getPath();
        Archive archive = UnrarUtils.openArchive(rar.getPath());
        FileHeader secret = archive.nextFileHeader();
        FileHeader a = archive.nextFileHeader();
        FileHeader b = archive.nextFileHeader();
        // With prefix "docs/", docs2/b.txt is refused; with prefix "docs", a.txt is written as
        // dest/a.txt, the prefix removed.
        assertEquals(-2, UnrarUtils.extractFileHeader(dest, archive, secret, null));
        assertEquals(-5, UnrarUtils.extractFileHeader(dest, archive, b, "docs/"));
        assertEquals(0, UnrarUtils.extractFileHeader(dest, archive, a, "docs"));
        assertTrue(new File(dest, "a.txt").exists());

        assertEquals(-1, UnrarUtils.extractArchiveWithProgress(dest, root + "/none.rar", handler));
        // running is a shared static flag, so the test sets it back to true after this check.
        ExtractControl.running = false; // stops before the first entry
        assertEquals(0, UnrarUtils.extractArchiveWithProgress(dest + "3", rar.getPath(), handler));
        assertFalse(new File(dest + "3").exists());
        ExtractControl.running = true;
    }

    // Handles this process holds open on the file (Linux /proc).
    private static long openHandles(File f) throws Exception {
        String path = f.getCanonicalPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(path);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void closesArchivesMatchesWholePrefixFailsCorruptEntry() throws Exception {
        File rar = makeRar("docs", "", "224", "docs/a.txt", "hello", "0", "docs2/b.txt", "yo", "0");
        String dest = new File(root, "out4").getPath();
        UnrarUtils.extractArchiveWithProgress(dest, rar.getPath(), handler);
        assertTrue(UnrarUtils.archiveContainsFilesIn(rar.getPath(), dest));
        // Zero open handles after both calls means each one closed the archive it opened.
        assertEquals(0, openHandles(rar));

        // Prefix "docs": its own folder entry is the destination, the sibling "docs2" is not under it.
        Archive archive = UnrarUtils.openArchive(rar.getPath());
        FileHeader docs = archive.nextFileHeader();
        archive.nextFileHeader(); // docs/a.txt
        FileHeader b = archive.nextFileHeader();
        // The prefix is matched as a whole path part: the "docs" folder entry itself succeeds,
        // while "docs2/b.txt" does not count as being under "docs".
        assertEquals(0, UnrarUtils.extractFileHeader(dest + "5", archive, docs, "docs"));
        assertEquals(-5, UnrarUtils.extractFileHeader(dest + "5", archive, b, "docs"));
        assertFalse(new File(dest + "5", "b.txt").exists());
        archive.close();

        byte[] bytes = Files.readAllBytes(rar.toPath());
        // ISO-8859-1 maps each byte to one character, so indexOf gives the byte offset; changing
        // the first byte of "hello" breaks the stored CRC, and both kinds of extraction must
        // return -3.
        bytes[new String(bytes, "ISO-8859-1").indexOf("hello")] = 'j';
        Files.write(rar.toPath(), bytes);
        assertEquals(-3, UnrarUtils.extractArchiveWithProgress(dest + "7", rar.getPath(), handler));
        archive = UnrarUtils.openArchive(rar.getPath());
        archive.nextFileHeader();
        assertEquals(-3, UnrarUtils.extractFileHeader(dest + "6", archive, archive.nextFileHeader(), null));
        archive.close();
    }
}
