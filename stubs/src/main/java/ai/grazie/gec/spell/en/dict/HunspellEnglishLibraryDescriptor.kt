// Stand-in for the AI platform's English dictionary resource marker.
package ai.grazie.gec.spell.en.dict

/** Names the resources of the English dictionary; the loader reads them next to this class. */
object HunspellEnglishLibraryDescriptor {
  const val affix: String = "/dictionary/en/en_US.aff"
  const val dictionary: String = "/dictionary/en/en_US.dic"
}
