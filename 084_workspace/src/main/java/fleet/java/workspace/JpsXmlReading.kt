package fleet.java.workspace

import com.intellij.util.xml.dom.XmlElement
import fleet.api.ProtocolPath
import fleet.api.readAllBytes
import fleet.common.FsService

// Reads the XML file at this path through the file service; a missing or unreadable file throws.
internal suspend fun ProtocolPath.readXmlAsModel(fsService: FsService): XmlElement? =
  com.intellij.util.xml.dom.readXmlAsModel(fsService.readAllBytes(this).inputStream())
