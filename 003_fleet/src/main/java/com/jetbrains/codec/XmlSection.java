package com.jetbrains.codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSection {

  private final String title;
  private final String author;
  private final String version;
  private final String description;
  private final List<XmlEntry> entries;

  private XmlSection(
    String title,
    String author,
    String version,
    String description,
    List<XmlEntry> entries
  ) {
    this.title = title;
    this.author = author;
    this.version = version;
    this.description = description;
    this.entries = Collections.unmodifiableList(entries);
  }

  public static XmlSection parseSection(char keyHigh, char keyMid, int keyLow, NodeList nodes) throws Exception {

    // the three arguments together form the key used to decode the tag names and messages
    long l = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    long textKey = l ^ 0x413fa664dd0bL;
    long entriesKey = l ^ 0x1fe1d8bfa878L;

    String title = null;
    String author = null;
    String version = null;
    String description = null;
    List<XmlEntry> entries = null;

    for (int j = 0; j < nodes.getLength(); j++) {
      Node node = nodes.item(j);
      if (!(node instanceof Element)) {
        continue;
      }

      Element element = (Element) node;
      String nodeName = element.getTagName();
      if (decodeString(-268169220 + -(char) -875, -268169220 + -(char) -787, (int) l).equalsIgnoreCase(nodeName)) {
        title = readText(element, textKey);
      } else if (decodeString(-268169220 + -(char) -874, -268169220 + -(char) -14238, (int) l).equalsIgnoreCase(nodeName)) {
        author = readText(element, textKey);
      } else if (decodeString(-268169220 + -(char) -877, 268169220 + (char) -10023, (int) l).equalsIgnoreCase(nodeName)) {
        version = readText(element, textKey);
      } else if (decodeString(-268169220 + -(char) -876, -268169220 + -(char) -7551, (int) l).equalsIgnoreCase(nodeName)) {
        description = readText(element, textKey);
      } else if (decodeString(-268169220 + -(char) -879, -268169220 + -(char) -9076, (int) l).equalsIgnoreCase(nodeName)) {
        entries = readEntries(element.getChildNodes(), entriesKey);
      }
    }

    if (title == null) {
      throw new Exception(decodeString(-268169220 + -(char) -878, -268169220 + -(char) -3595, (int) l));
    }
    if (author == null) {
      throw new Exception(decodeString(-268169220 + -(char) -881, 268169220 + (char) -876, (int) l));
    }
    if (version == null) {
      throw new Exception(decodeString(-268169220 + -(char) -880, -268169220 + -(char) -17097, (int) l));
    }
    if (description == null) {
      throw new Exception(decodeString(-268169220 + -(char) -883, 268169220 + (char) -22278, (int) l));
    }
    return new XmlSection(
      title,
      author,
      version,
      description,
      entries
    );
  }

  private static List<XmlEntry> readEntries(NodeList nodeList, long l) {
    List<XmlEntry> entries = new ArrayList<>();
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      if (!(node instanceof Element)) {
        continue;
      }
      Element element = (Element) node;
      if (decodeString(683398980 + (char) -7211, 683398980 + (char) -21548, (int) l).equalsIgnoreCase(element.getTagName())) {
        String mnem = element.getAttribute(decodeString(683398980 + (char) -7212, -683398980 + -(char) -5037, (int) l));

        // an entry whose flag attribute is set to anything but "true" is skipped
        if (mnem != null && !mnem.isEmpty() && !Boolean.parseBoolean(mnem)) {
          continue;
        }

        String title = element.getAttribute(decodeString(683398980 + (char) -7209, 683398980 + (char) -6733, (int) l));
        String codeTemplate = element.getAttribute(decodeString(683398980 + (char) -7210, -683530050 - -(char) -7650, (int) l));

        if (title != null && codeTemplate != null) {
          entries.add(new XmlEntry(
            title,
            element.getAttribute(decodeString(683398980 + (char) -7207, 683398980 + (char) -21012, (int) l)),
            element.getAttribute(decodeString(683398980 + (char) -7208, 683530050 - (char) -1458, (int) l)),
            codeTemplate
          ));
        }
      }
    }
    return entries;
  }

  private static String readText(Element element, long l) {
    Node firstChild = element.getFirstChild();
    String nodeValue = firstChild == null ? null : firstChild.getNodeValue();
    return nodeValue == null ? null : nodeValue.trim();
  }

  private static Exception asException(Exception e) {
    return e;
  }

  private static final String[] sta;
  private static final String[] std;

  // Decodes the stored string selected by i and key, caching the result.
  private static String decodeString(int i, int j, int key) {
    int index = (i ^ key ^ 0x3523) & 0xffff;
    if (std[index] == null) {
      char[] cs = sta[index].toCharArray();

      int shift;
      switch (cs[0] & 0xff) {
        case 0:
          shift = 156;
          break;
        case 1:
          shift = 214;
          break;
        case 2:
          shift = 195;
          break;
        case 3:
          shift = 68;
          break;
        case 4:
          shift = 216;
          break;
        case 5:
          shift = 98;
          break;
        case 6:
          shift = 253;
          break;
        case 7:
          shift = 94;
          break;
        case 8:
          shift = 187;
          break;
        case 9:
          shift = 165;
          break;
        case 10:
          shift = 205;
          break;
        case 11:
          shift = 196;
          break;
        case 12:
          shift = 19;
          break;
        case 13:
          shift = 86;
          break;
        case 14:
          shift = 207;
          break;
        case 15:
          shift = 242;
          break;
        case 16:
          shift = 123;
          break;
        case 17:
          shift = 172;
          break;
        case 18:
          shift = 17;
          break;
        case 19:
          shift = 162;
          break;
        case 20:
          shift = 129;
          break;
        case 21:
          shift = 108;
          break;
        case 22:
          shift = 210;
          break;
        case 23:
          shift = 218;
          break;
        case 24:
          shift = 237;
          break;
        case 25:
          shift = 92;
          break;
        case 26:
          shift = 49;
          break;
        case 27:
          shift = 213;
          break;
        case 28:
          shift = 188;
          break;
        case 29:
          shift = 200;
          break;
        case 30:
          shift = 115;
          break;
        case 31:
          shift = 141;
          break;
        case 32:
          shift = 35;
          break;
        case 33:
          shift = 109;
          break;
        case 34:
          shift = 100;
          break;
        case 35:
          shift = 153;
          break;
        case 36:
          shift = 186;
          break;
        case 37:
          shift = 125;
          break;
        case 38:
          shift = 138;
          break;
        case 39:
          shift = 132;
          break;
        case 40:
          shift = 175;
          break;
        case 41:
          shift = 84;
          break;
        case 42:
          shift = 212;
          break;
        case 43:
          shift = 42;
          break;
        case 44:
          shift = 167;
          break;
        case 45:
          shift = 183;
          break;
        case 46:
          shift = 220;
          break;
        case 47:
          shift = 227;
          break;
        case 48:
          shift = 88;
          break;
        case 49:
          shift = 66;
          break;
        case 50:
          shift = 30;
          break;
        case 51:
          shift = 168;
          break;
        case 52:
          shift = 151;
          break;
        case 53:
          shift = 229;
          break;
        case 54:
          shift = 225;
          break;
        case 55:
          shift = 87;
          break;
        case 56:
          shift = 199;
          break;
        case 57:
          shift = 72;
          break;
        case 58:
          shift = 51;
          break;
        case 59:
          shift = 134;
          break;
        case 60:
          shift = 73;
          break;
        case 61:
          shift = 41;
          break;
        case 62:
          shift = 56;
          break;
        case 63:
          shift = 6;
          break;
        case 64:
          shift = 176;
          break;
        case 65:
          shift = 140;
          break;
        case 66:
          shift = 90;
          break;
        case 67:
          shift = 226;
          break;
        case 68:
          shift = 111;
          break;
        case 69:
          shift = 182;
          break;
        case 70:
          shift = 96;
          break;
        case 71:
          shift = 33;
          break;
        case 72:
          shift = 54;
          break;
        case 73:
          shift = 83;
          break;
        case 74:
          shift = 58;
          break;
        case 75:
          shift = 81;
          break;
        case 76:
          shift = 128;
          break;
        case 77:
          shift = 131;
          break;
        case 78:
          shift = 44;
          break;
        case 79:
          shift = 82;
          break;
        case 80:
          shift = 135;
          break;
        case 81:
          shift = 189;
          break;
        case 82:
          shift = 69;
          break;
        case 83:
          shift = 239;
          break;
        case 84:
          shift = 181;
          break;
        case 85:
          shift = 62;
          break;
        case 86:
          shift = 37;
          break;
        case 87:
          shift = 184;
          break;
        case 88:
          shift = 71;
          break;
        case 89:
          shift = 174;
          break;
        case 90:
          shift = 147;
          break;
        case 91:
          shift = 118;
          break;
        case 92:
          shift = 206;
          break;
        case 93:
          shift = 245;
          break;
        case 94:
          shift = 163;
          break;
        case 95:
          shift = 142;
          break;
        case 96:
          shift = 149;
          break;
        case 97:
          shift = 89;
          break;
        case 98:
          shift = 223;
          break;
        case 99:
          shift = 204;
          break;
        case 100:
          shift = 124;
          break;
        case 101:
          shift = 198;
          break;
        case 102:
          shift = 208;
          break;
        case 103:
          shift = 252;
          break;
        case 104:
          shift = 121;
          break;
        case 105:
          shift = 230;
          break;
        case 106:
          shift = 45;
          break;
        case 107:
          shift = 8;
          break;
        case 108:
          shift = 114;
          break;
        case 109:
          shift = 244;
          break;
        case 110:
          shift = 29;
          break;
        case 111:
          shift = 126;
          break;
        case 112:
          shift = 120;
          break;
        case 113:
          shift = 231;
          break;
        case 114:
          shift = 178;
          break;
        case 115:
          shift = 95;
          break;
        case 116:
          shift = 209;
          break;
        case 117:
          shift = 221;
          break;
        case 118:
          shift = 117;
          break;
        case 119:
          shift = 241;
          break;
        case 120:
          shift = 18;
          break;
        case 121:
          shift = 179;
          break;
        case 122:
          shift = 16;
          break;
        case 123:
          shift = 13;
          break;
        case 124:
          shift = 145;
          break;
        case 125:
          shift = 106;
          break;
        case 126:
          shift = 65;
          break;
        case 127:
          shift = 236;
          break;
        case 128:
          shift = 251;
          break;
        case 129:
          shift = 46;
          break;
        case 130:
          shift = 192;
          break;
        case 131:
          shift = 152;
          break;
        case 132:
          shift = 22;
          break;
        case 133:
          shift = 85;
          break;
        case 134:
          shift = 190;
          break;
        case 135:
          shift = 254;
          break;
        case 136:
          shift = 99;
          break;
        case 137:
          shift = 144;
          break;
        case 138:
          shift = 47;
          break;
        case 139:
          shift = 67;
          break;
        case 140:
          shift = 215;
          break;
        case 141:
          shift = 119;
          break;
        case 142:
          shift = 10;
          break;
        case 143:
          shift = 232;
          break;
        case 144:
          shift = 57;
          break;
        case 145:
          shift = 164;
          break;
        case 146:
          shift = 146;
          break;
        case 147:
          shift = 154;
          break;
        case 148:
          shift = 0;
          break;
        case 149:
          shift = 28;
          break;
        case 150:
          shift = 70;
          break;
        case 151:
          shift = 75;
          break;
        case 152:
          shift = 97;
          break;
        case 153:
          shift = 217;
          break;
        case 154:
          shift = 105;
          break;
        case 155:
          shift = 60;
          break;
        case 156:
          shift = 228;
          break;
        case 157:
          shift = 102;
          break;
        case 158:
          shift = 7;
          break;
        case 159:
          shift = 194;
          break;
        case 160:
          shift = 137;
          break;
        case 161:
          shift = 246;
          break;
        case 162:
          shift = 61;
          break;
        case 163:
          shift = 23;
          break;
        case 164:
          shift = 55;
          break;
        case 165:
          shift = 113;
          break;
        case 166:
          shift = 211;
          break;
        case 167:
          shift = 247;
          break;
        case 168:
          shift = 40;
          break;
        case 169:
          shift = 77;
          break;
        case 170:
          shift = 112;
          break;
        case 171:
          shift = 1;
          break;
        case 172:
          shift = 160;
          break;
        case 173:
          shift = 250;
          break;
        case 174:
          shift = 50;
          break;
        case 175:
          shift = 15;
          break;
        case 176:
          shift = 161;
          break;
        case 177:
          shift = 157;
          break;
        case 178:
          shift = 11;
          break;
        case 179:
          shift = 171;
          break;
        case 180:
          shift = 4;
          break;
        case 181:
          shift = 201;
          break;
        case 182:
          shift = 202;
          break;
        case 183:
          shift = 26;
          break;
        case 184:
          shift = 93;
          break;
        case 185:
          shift = 224;
          break;
        case 186:
          shift = 255;
          break;
        case 187:
          shift = 34;
          break;
        case 188:
          shift = 127;
          break;
        case 189:
          shift = 219;
          break;
        case 190:
          shift = 103;
          break;
        case 191:
          shift = 177;
          break;
        case 192:
          shift = 31;
          break;
        case 193:
          shift = 159;
          break;
        case 194:
          shift = 170;
          break;
        case 195:
          shift = 79;
          break;
        case 196:
          shift = 110;
          break;
        case 197:
          shift = 104;
          break;
        case 198:
          shift = 9;
          break;
        case 199:
          shift = 169;
          break;
        case 200:
          shift = 234;
          break;
        case 201:
          shift = 20;
          break;
        case 202:
          shift = 78;
          break;
        case 203:
          shift = 136;
          break;
        case 204:
          shift = 64;
          break;
        case 205:
          shift = 36;
          break;
        case 206:
          shift = 130;
          break;
        case 207:
          shift = 25;
          break;
        case 208:
          shift = 248;
          break;
        case 209:
          shift = 101;
          break;
        case 210:
          shift = 80;
          break;
        case 211:
          shift = 39;
          break;
        case 212:
          shift = 133;
          break;
        case 213:
          shift = 53;
          break;
        case 214:
          shift = 14;
          break;
        case 215:
          shift = 233;
          break;
        case 216:
          shift = 185;
          break;
        case 217:
          shift = 155;
          break;
        case 218:
          shift = 148;
          break;
        case 219:
          shift = 21;
          break;
        case 220:
          shift = 3;
          break;
        case 221:
          shift = 48;
          break;
        case 222:
          shift = 63;
          break;
        case 223:
          shift = 76;
          break;
        case 224:
          shift = 74;
          break;
        case 225:
          shift = 24;
          break;
        case 226:
          shift = 32;
          break;
        case 227:
          shift = 235;
          break;
        case 228:
          shift = 203;
          break;
        case 229:
          shift = 173;
          break;
        case 230:
          shift = 222;
          break;
        case 231:
          shift = 240;
          break;
        case 232:
          shift = 193;
          break;
        case 233:
          shift = 116;
          break;
        case 234:
          shift = 27;
          break;
        case 235:
          shift = 191;
          break;
        case 236:
          shift = 122;
          break;
        case 237:
          shift = 38;
          break;
        case 238:
          shift = 107;
          break;
        case 239:
          shift = 91;
          break;
        case 240:
          shift = 150;
          break;
        case 241:
          shift = 238;
          break;
        case 242:
          shift = 166;
          break;
        case 243:
          shift = 158;
          break;
        case 244:
          shift = 43;
          break;
        case 245:
          shift = 249;
          break;
        case 246:
          shift = 59;
          break;
        case 247:
          shift = 52;
          break;
        case 248:
          shift = 197;
          break;
        case 249:
          shift = 5;
          break;
        case 250:
          shift = 243;
          break;
        case 251:
          shift = 139;
          break;
        case 252:
          shift = 12;
          break;
        case 253:
          shift = 2;
          break;
        case 254:
          shift = 180;
          break;
        default:
          shift = 143;
          break;
      }

      int mixed = j ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // even and odd positions use separate rolling keys fed by the decoded chars
      for (int k = 0; k < cs.length; k++) {
        if (k % 2 == 0) {
          cs[k] = (char) (cs[k] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cs[k]) & 0xff;
        } else {
          cs[k] = (char) (cs[k] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cs[k]) & 0xff;
        }
      }

      std[index] = new String(cs).intern();
    }
    return std[index];
  }

  // Splits the stored data into length-prefixed chunks and unmasks each one.
  static {
    String[] strings = new String[15];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 8;
    int pos = -1;
    int mask = 119;
    boolean secondPart = false;
    while (true) {
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      char[] cs = chunk.toCharArray();
      int k = 0;
      do {
        int salt;
        switch (k % 7) {
          case 0:
            salt = 83;
            break;
          case 1:
            salt = 11;
            break;
          case 2:
            salt = 98;
            break;
          case 3:
            salt = 27;
            break;
          case 4:
            salt = 33;
            break;
          case 5:
            salt = 15;
            break;
          default:
            salt = 4;
            break;
        }
        cs[k] = (char) (cs[k] ^ (mask ^ salt));
        k++;
      } while (k < cs.length);
      strings[count++] = new String(cs).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = 37;
      pos = -1;
      mask = 73;
      secondPart = true;
    }
    sta = strings;
    std = new String[15];
  }

}
