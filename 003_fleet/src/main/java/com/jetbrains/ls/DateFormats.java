package com.jetbrains.ls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class DateFormats {
  private static final String pattern;

  static {
    char[] enc = "".toCharArray();
    int size = enc.length;
    int flag = 0;
    int remaining = size;
    int mask = 30;
    int state;
    if (size <= 1) {
      state = 0;
    } else {
      state = 1;
    }

    // Unpacks the XOR-masked date pattern.
    while (true) {
      if (state == 0) {
        int xorMask = mask;
        int position = flag;
        while (true) {
          int secretKey;
          switch (flag % 7) {
            case 0:
              secretKey = 11;
              break;
            case 1:
              secretKey = 92;
              break;
            case 2:
              secretKey = 83;
              break;
            case 3:
              secretKey = 115;
              break;
            case 4:
              secretKey = 117;
              break;
            case 5:
              secretKey = 49;
              break;
            default:
              secretKey = 34;
              break;
          }
          enc[position] = (char) (enc[position] ^ (xorMask ^ secretKey));
          flag++;
          if (mask != 0) {
            break;
          }
          xorMask = mask;
          position = mask;
        }
        state = 1;
        continue;
      }

      if (remaining <= flag) {
        pattern = new String(enc).intern();
        break;
      }
      state = 0;
    }
  }

  @NotNull
  public static DateFormat createDateFormat() {
    long salt = 99582751273081L;

    return new SimpleDateFormat(pattern, Locale.US);
  }
}
