/*
 * Reads a whole text file into one string, decoding it with the platform default charset.
 */
package app.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonFiles {
    public static String readJsonFile(String path) {
        try {
            InputStream inputStream = new FileInputStream(new File(path));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are appended with no separators, so a file holding "{" and "}" on two lines
            // comes back as "{}". JSON still parses, because its line breaks are only whitespace.
            while((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputStream.close();
            return stringBuilder.toString();
        }
        catch (Throwable trw) {
            // Any failure, a missing file among them, returns an empty string instead of an
            // exception, so a caller cannot tell it from an empty file.
            return "";
        }
    }
}
