/*
 * Extracts RAR archives with the de.innosystec.unrar library and reports progress through a
 * Handler, using string resource ids as message codes and sizes as payloads.
 * extractArchiveWithProgress opens the archive twice: once to total the unpacked sizes, then to
 * write each entry through extractFileHeader. That method turns entry names into forward-slash
 * paths with getEntryFileName and refuses any target outside the destination via
 * isInsideDirectory. archiveContainsFilesIn reports whether any entry already exists under a given
 * folder.
 */
package com.dalrira.filebrowser.helper;

import android.os.Handler;
import android.util.Log;

import com.dalrira.android.filebrowser.R;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnrarUtils {

    /**
     * Sends the total unpacked size first, then one message per entry with its size, so the
     * receiver can scale progress. The loop stops before the next entry once
     * ExtractControl.running is false. Returns -1 if the archive cannot be opened; otherwise it
     * returns the status of the last entry that failed to extract, or 0.
     */
    public static int extractArchiveWithProgress(String destDirectory,String rarPath, Handler handler){
        Archive mArchive = null;
        FileHeader fHeader;
        int resultStatus = 0;

        // The total is posted before extraction starts, so the receiver can scale the per-entry
        // sizes that follow; the long is boxed as the message object.
        handler.sendMessage(handler.obtainMessage(R.string.dialog_uncompress_doing , calculateTotalUnpackSize(rarPath)));

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mArchive = openArchive(rarPath);
        if (mArchive != null) {
            fHeader = mArchive.nextFileHeader();
            // The running flag is read only between entries, so an entry already being written
            // finishes first.
            while (fHeader != null && ExtractControl.running) {
                // Encrypted entries are skipped without calling extractFileHeader, so they leave
                // resultStatus unchanged, but their size is still reported because the total
                // included it.
                if(fHeader.isEncrypted()) {
                    Log.i("UnrarUtils", "fh.getUnpSize() = " + fHeader.getUnpSize());
                    handler.sendMessage(handler.obtainMessage(R.string.dialog_copy_count_doing, fHeader.getUnpSize()));
                    fHeader = mArchive.nextFileHeader();
                    continue;
                }

                int status = UnrarUtils.extractFileHeader(destDirectory, mArchive, fHeader, null);
                // A later failure overwrites an earlier one; with a null fileName the -5 status
                // cannot occur here.
                if (status != 0) {
                    resultStatus = status;
                }
                Log.i("UnrarUtils", "fh.getUnpSize() = " + fHeader.getUnpSize());
                handler.sendMessage(handler.obtainMessage(R.string.dialog_copy_count_doing, fHeader.getUnpSize()));
                fHeader = mArchive.nextFileHeader();
            }
            closeArchive(mArchive);
        } else {
            resultStatus = -1;
        }
        return resultStatus;
    }
    /**
     * Sums the unpacked sizes of all entries in the archive.
     *
     * @param rarPath path of the archive
     * @return total unpacked size of all entries.
     */
    private static long calculateTotalUnpackSize(String rarPath) {

        FileHeader fHeader;
        long totalWork = 0;
        Archive mArchive = openArchive(rarPath);
        if (mArchive != null) {
            fHeader = mArchive.nextFileHeader();
            while (fHeader != null) {
                if(fHeader.isEncrypted()) {
                    totalWork += fHeader.getUnpSize();
                    fHeader = mArchive.nextFileHeader();
                    continue;
                }
                totalWork += fHeader.getUnpSize();
                fHeader = mArchive.nextFileHeader();
            }
            closeArchive(mArchive);
        }
        Log.i("UnrarUtils","calculateTotalWork totalWork = "+totalWork);
        return totalWork;
    }

    /**
     * Returns -2 for an encrypted entry, -5 when the entry is not under fileName, -3 when the
     * entry falls outside destDirectory or extraction throws, and 0 otherwise.
     */
    public static int extractFileHeader(String destDirectory, Archive archive, FileHeader fh, String fileName) {
        if(fh.isEncrypted()){
            return -2;
        } else {
            try {
                String fileNameString = getEntryFileName(fh);
                if(fileName != null) {
                    // Adding "/" to both sides makes "docs" match "docs" and "docs/a.txt" but not
                    // "docsold/a.txt".
                    if(!(fileNameString + "/").startsWith(fileName + "/")) {
                        return -5;
                    }
                    // Strips the prefix and its separator. For example, fileName "docs" turns
                    // entry "docs/a.txt" into "a.txt", and entry "docs" itself into "".
                    fileNameString = fileNameString.substring(Math.min(fileName.length() + 1, fileNameString.length()));
                }
                String entryDstFileName = destDirectory + File.separator + fileNameString;
                File f = new File(entryDstFileName);
                // Canonical paths resolve ".." and links, so an entry named "../x" that would land
                // outside destDirectory returns -3 before anything is written.
                if (!isInsideDirectory(destDirectory, f)) {
                    return -3;
                }
                if (fh.isDirectory()) {
                    if(!f.exists()) {
                        f.mkdirs();
                    }
                } else {
                    File parentDir = new File(f.getParent());
                    if(!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fos = null;
                    try {
                        // Opening the stream truncates an existing file of the same name before
                        // the entry is written into it.
                        fos = new FileOutputStream(f);
                        archive.extractFile(fh, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return -3;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception | Error closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                return -3;
            }

            return 0;
        }
    }


    private static boolean isInsideDirectory(String destDirectory, File f) throws IOException {
        String base = new File(destDirectory + File.separator).getCanonicalPath();
        String target = f.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/out2" from passing as inside
        // "/data/out"; the base folder itself is accepted through the equality test.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Returns null when the file is missing or the library cannot open it; a non-null archive must
     * be closed by the caller.
     */
    public static Archive openArchive(String rarPath) {
        File archive = new File(rarPath);
        Archive mArchive = null;
        if (archive.exists()) {
            try {
                mArchive = new Archive(archive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mArchive;
    }

    private static void closeArchive(Archive archive) {
        try {
            archive.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public static String getEntryFileName(FileHeader fh) {
        String name = null;
        if (fh != null) {
            if (fh.isUnicode()) {
                name = fh.getFileNameW().trim();
            } else {
                name = fh.getFileNameString().trim();
            }
            // The regex matches a single backslash, so Windows-style separators become "/" and
            // line up with the prefix and folder checks.
            name = name.replaceAll("\\\\", "/");
        }
        return name;
    }

    public static boolean archiveContainsFilesIn(String rarPath, String checkPath) {
        Archive archive = openArchive(rarPath);
        int entriesInCheckPath = 0;
        if (archive != null) {
            FileHeader fh = archive.nextFileHeader();
            while (fh != null) {
                String name = getEntryFileName(fh);
                if (name != null) {
                    File check = new File(checkPath, name);
                    if (check.exists()) {
                        entriesInCheckPath++;
                    }
                }
                fh = archive.nextFileHeader();
            }
            closeArchive(archive);
        }
        // True when at least one entry name already exists under checkPath; an archive that cannot
        // be opened gives false.
        return entriesInCheckPath != 0;
    }

}
