/*
 * Downloads a playlist from a URL and returns one stream URL from it, chosen by type. "m3u8" picks
 * the entry whose #EXTINF line carries the largest first number, "m3u" returns the first line
 * containing "http", and any other type cuts the URL out of the first such line. It returns null
 * when nothing matches or when the URL or a read fails. The connection is disconnected in finally
 * on every path, including the early returns.
 */
package com.velrivia.TogoRadios;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserM3UToURL {

    /**
     * type must not be null, since equals is called on it directly.
     */
    public static String parse(String m3uURL, String type) {

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = (HttpURLConnection) new URL(m3uURL).openConnection();
            inputStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            if (type.equals("m3u8")) {

                BufferedReader reader;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String value;
                    // Maps each entry line to the first number found on the #EXTINF line before
                    // it.
                    HashMap<String, Integer> variants = new HashMap<String, Integer>();
                    Pattern pattern = Pattern.compile("\\d+"); // whole numbers only
                    while ((value = reader.readLine()) != null) {
                        // A header line starts a new map, so only entries after the last "#EXTM3U"
                        // are kept.
                        if (M3U_HEADER.equals(value)) {
                            variants = new HashMap<String, Integer>();
                            continue;
                        }
                        if (value.contains("#EXTINF")) {
                            // For "#EXTINF:10,Title" the first run of digits is 10, and the line
                            // read next becomes the key.
                            Matcher matcher = pattern.matcher(value);
                            matcher.find();
                            int duration = Integer.parseInt(matcher.group(0));
                            variants.put(reader.readLine(), duration);
                        }
                    }
                    reader.close();
                    // the entry with the highest number
                    if (!variants.isEmpty()) {
                        return Collections.max(variants.entrySet(), Map.Entry.comparingByValue()).getKey();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (type.equals("m3u")) {

                while ((line = br.readLine()) != null) {
                    if (line.contains("http")) {
                        br.close();
                        inputStream.close();
                        return line;
                    }
                }

            } else {

                while ((line = br.readLine()) != null) {
                    if (line.contains("http")) {
                        br.close();
                        String[] parts = line.split("http");
                        String streamUrl = "http" + parts[1];
                        Log.e("line", streamUrl);
                        return streamUrl;
                    }
                }

            }
            br.close();
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Playlist header line; in the m3u8 branch it is matched exactly, not as a substring.
     */
    private static final String M3U_HEADER = "#EXTM3U";
}
