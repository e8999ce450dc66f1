package fleet.compose.theme.text

/**
 * A font feature tag must consist of exactly four [value] characters.
 */
@JvmInline
value class FontFeatureTag(val value: String) {

    /**
     * Constructing a FontFeatureTag from a registered string, such as FontFeatureTag("kern"),
     * yields a value equal to kern, since value class equality compares value.
     */
    companion object {

        /**
         * Filled in declaration order as the companion initializer runs each
         * registeredFontFeatureTag call below, so after initialization it holds every tag from
         * aalt through zero in source order. It must stay declared above those properties: Kotlin
         * initializes companion properties top to bottom, and if it came later its emptyList()
         * initializer would run after the registrations and discard them. The setter is private so
         * only registration can grow it.
         */
        var allRegistered: List<FontFeatureTag> = emptyList()
            private set

        /**
         * Each property below also appends its tag to allRegistered as it is initialized, so
         * adding a property adds a tag to that list and removing one takes it out.
         */
        val aalt = registeredFontFeatureTag("aalt") // Access All Alternates.
        val abvf = registeredFontFeatureTag("abvf") // Above-Base Forms
        val abvm = registeredFontFeatureTag("abvm") // Above-Base Mark Positioning
        val abvs = registeredFontFeatureTag("abvs") // Above-Base Substitutions
        val afrc = registeredFontFeatureTag("afrc") // Alternative Fractions
        val akhn = registeredFontFeatureTag("akhn") // Akhands
        val blwf = registeredFontFeatureTag("blwf") // Below-Base Forms
        val blwm = registeredFontFeatureTag("blwm") // Below-Base Mark Positioning
        val blws = registeredFontFeatureTag("blws") // Below-Base Substitutions
        val calt = registeredFontFeatureTag("calt") // Contextual Alternates
        val case = registeredFontFeatureTag("case") // Case-Sensitive Forms
        val ccmp = registeredFontFeatureTag("ccmp") // Glyph Composition / Decomposition
        val cfar = registeredFontFeatureTag("cfar") // Conjunct Form After Ro
        val chws = registeredFontFeatureTag("chws") // Contextual Half-Width Spacing
        val cjct = registeredFontFeatureTag("cjct") // Conjunct Forms
        val clig = registeredFontFeatureTag("clig") // Contextual Ligatures
        val cpct = registeredFontFeatureTag("cpct") // Centered CJK Punctuation
        val cpsp = registeredFontFeatureTag("cpsp") // Capital Spacing
        val cswh = registeredFontFeatureTag("cswh") // Contextual Swash
        val curs = registeredFontFeatureTag("curs") // Cursive Positioning
        /**
         * The character variants cv01 through cv99 are numbered with two digits so each tag stays
         * at four characters.
         */
        val cv01 = registeredFontFeatureTag("cv01") // Character Variant 1
        val cv02 = registeredFontFeatureTag("cv02") // Character Variant 2
        val cv03 = registeredFontFeatureTag("cv03") // Character Variant 3
        val cv04 = registeredFontFeatureTag("cv04") // Character Variant 4
        val cv05 = registeredFontFeatureTag("cv05") // Character Variant 5
        val cv06 = registeredFontFeatureTag("cv06") // Character Variant 6
        val cv07 = registeredFontFeatureTag("cv07") // Character Variant 7
        val cv08 = registeredFontFeatureTag("cv08") // Character Variant 8
        val cv09 = registeredFontFeatureTag("cv09") // Character Variant 9
        val cv10 = registeredFontFeatureTag("cv10") // Character Variant 10
        val cv11 = registeredFontFeatureTag("cv11") // Character Variant 11
        val cv12 = registeredFontFeatureTag("cv12") // Character Variant 12
        val cv13 = registeredFontFeatureTag("cv13") // Character Variant 13
        val cv14 = registeredFontFeatureTag("cv14") // Character Variant 14
        val cv15 = registeredFontFeatureTag("cv15") // Character Variant 15
        val cv16 = registeredFontFeatureTag("cv16") // Character Variant 16
        val cv17 = registeredFontFeatureTag("cv17") // Character Variant 17
        val cv18 = registeredFontFeatureTag("cv18") // Character Variant 18
        val cv19 = registeredFontFeatureTag("cv19") // Character Variant 19
        val cv20 = registeredFontFeatureTag("cv20") // Character Variant 20
        val cv21 = registeredFontFeatureTag("cv21") // Character Variant 21
        val cv22 = registeredFontFeatureTag("cv22") // Character Variant 22
        val cv23 = registeredFontFeatureTag("cv23") // Character Variant 23
        val cv24 = registeredFontFeatureTag("cv24") // Character Variant 24
        val cv25 = registeredFontFeatureTag("cv25") // Character Variant 25
        val cv26 = registeredFontFeatureTag("cv26") // Character Variant 26
        val cv27 = registeredFontFeatureTag("cv27") // Character Variant 27
        val cv28 = registeredFontFeatureTag("cv28") // Character Variant 28
        val cv29 = registeredFontFeatureTag("cv29") // Character Variant 29
        val cv30 = registeredFontFeatureTag("cv30") // Character Variant 30
        val cv31 = registeredFontFeatureTag("cv31") // Character Variant 31
        val cv32 = registeredFontFeatureTag("cv32") // Character Variant 32
        val cv33 = registeredFontFeatureTag("cv33") // Character Variant 33
        val cv34 = registeredFontFeatureTag("cv34") // Character Variant 34
        val cv35 = registeredFontFeatureTag("cv35") // Character Variant 35
        val cv36 = registeredFontFeatureTag("cv36") // Character Variant 36
        val cv37 = registeredFontFeatureTag("cv37") // Character Variant 37
        val cv38 = registeredFontFeatureTag("cv38") // Character Variant 38
        val cv39 = registeredFontFeatureTag("cv39") // Character Variant 39
        val cv40 = registeredFontFeatureTag("cv40") // Character Variant 40
        val cv41 = registeredFontFeatureTag("cv41") // Character Variant 41
        val cv42 = registeredFontFeatureTag("cv42") // Character Variant 42
        val cv43 = registeredFontFeatureTag("cv43") // Character Variant 43
        val cv44 = registeredFontFeatureTag("cv44") // Character Variant 44
        val cv45 = registeredFontFeatureTag("cv45") // Character Variant 45
        val cv46 = registeredFontFeatureTag("cv46") // Character Variant 46
        val cv47 = registeredFontFeatureTag("cv47") // Character Variant 47
        val cv48 = registeredFontFeatureTag("cv48") // Character Variant 48
        val cv49 = registeredFontFeatureTag("cv49") // Character Variant 49
        val cv50 = registeredFontFeatureTag("cv50") // Character Variant 50
        val cv51 = registeredFontFeatureTag("cv51") // Character Variant 51
        val cv52 = registeredFontFeatureTag("cv52") // Character Variant 52
        val cv53 = registeredFontFeatureTag("cv53") // Character Variant 53
        val cv54 = registeredFontFeatureTag("cv54") // Character Variant 54
        val cv55 = registeredFontFeatureTag("cv55") // Character Variant 55
        val cv56 = registeredFontFeatureTag("cv56") // Character Variant 56
        val cv57 = registeredFontFeatureTag("cv57") // Character Variant 57
        val cv58 = registeredFontFeatureTag("cv58") // Character Variant 58
        val cv59 = registeredFontFeatureTag("cv59") // Character Variant 59
        val cv60 = registeredFontFeatureTag("cv60") // Character Variant 60
        val cv61 = registeredFontFeatureTag("cv61") // Character Variant 61
        val cv62 = registeredFontFeatureTag("cv62") // Character Variant 62
        val cv63 = registeredFontFeatureTag("cv63") // Character Variant 63
        val cv64 = registeredFontFeatureTag("cv64") // Character Variant 64
        val cv65 = registeredFontFeatureTag("cv65") // Character Variant 65
        val cv66 = registeredFontFeatureTag("cv66") // Character Variant 66
        val cv67 = registeredFontFeatureTag("cv67") // Character Variant 67
        val cv68 = registeredFontFeatureTag("cv68") // Character Variant 68
        val cv69 = registeredFontFeatureTag("cv69") // Character Variant 69
        val cv70 = registeredFontFeatureTag("cv70") // Character Variant 70
        val cv71 = registeredFontFeatureTag("cv71") // Character Variant 71
        val cv72 = registeredFontFeatureTag("cv72") // Character Variant 72
        val cv73 = registeredFontFeatureTag("cv73") // Character Variant 73
        val cv74 = registeredFontFeatureTag("cv74") // Character Variant 74
        val cv75 = registeredFontFeatureTag("cv75") // Character Variant 75
        val cv76 = registeredFontFeatureTag("cv76") // Character Variant 76
        val cv77 = registeredFontFeatureTag("cv77") // Character Variant 77
        val cv78 = registeredFontFeatureTag("cv78") // Character Variant 78
        val cv79 = registeredFontFeatureTag("cv79") // Character Variant 79
        val cv80 = registeredFontFeatureTag("cv80") // Character Variant 80
        val cv81 = registeredFontFeatureTag("cv81") // Character Variant 81
        val cv82 = registeredFontFeatureTag("cv82") // Character Variant 82
        val cv83 = registeredFontFeatureTag("cv83") // Character Variant 83
        val cv84 = registeredFontFeatureTag("cv84") // Character Variant 84
        val cv85 = registeredFontFeatureTag("cv85") // Character Variant 85
        val cv86 = registeredFontFeatureTag("cv86") // Character Variant 86
        val cv87 = registeredFontFeatureTag("cv87") // Character Variant 87
        val cv88 = registeredFontFeatureTag("cv88") // Character Variant 88
        val cv89 = registeredFontFeatureTag("cv89") // Character Variant 89
        val cv90 = registeredFontFeatureTag("cv90") // Character Variant 90
        val cv91 = registeredFontFeatureTag("cv91") // Character Variant 91
        val cv92 = registeredFontFeatureTag("cv92") // Character Variant 92
        val cv93 = registeredFontFeatureTag("cv93") // Character Variant 93
        val cv94 = registeredFontFeatureTag("cv94") // Character Variant 94
        val cv95 = registeredFontFeatureTag("cv95") // Character Variant 95
        val cv96 = registeredFontFeatureTag("cv96") // Character Variant 96
        val cv97 = registeredFontFeatureTag("cv97") // Character Variant 97
        val cv98 = registeredFontFeatureTag("cv98") // Character Variant 98
        val cv99 = registeredFontFeatureTag("cv99") // Character Variant 99
        val c2pc = registeredFontFeatureTag("c2pc") // Petite Capitals From Capitals
        val c2sc = registeredFontFeatureTag("c2sc") // Small Capitals From Capitals
        val dist = registeredFontFeatureTag("dist") // Distances
        val dlig = registeredFontFeatureTag("dlig") // Discretionary Ligatures
        val dnom = registeredFontFeatureTag("dnom") // Denominators
        val dtls = registeredFontFeatureTag("dtls") // Dotless Forms
        val expt = registeredFontFeatureTag("expt") // Expert Forms
        val falt = registeredFontFeatureTag("falt") // Final Glyph on Line Alternates
        val fin2 = registeredFontFeatureTag("fin2") // Terminal Forms #2
        val fin3 = registeredFontFeatureTag("fin3") // Terminal Forms #3
        val fina = registeredFontFeatureTag("fina") // Terminal Forms
        val flac = registeredFontFeatureTag("flac") // Flattened Accent Forms
        val frac = registeredFontFeatureTag("frac") // Fractions
        val fwid = registeredFontFeatureTag("fwid") // Full Widths
        val half = registeredFontFeatureTag("half") // Half Forms
        val haln = registeredFontFeatureTag("haln") // Halant Forms
        val halt = registeredFontFeatureTag("halt") // Alternate Half Widths
        val hist = registeredFontFeatureTag("hist") // Historical Forms
        val hkna = registeredFontFeatureTag("hkna") // Horizontal Kana Alternates
        val hlig = registeredFontFeatureTag("hlig") // Historical Ligatures
        val hngl = registeredFontFeatureTag("hngl") // Hangul
        val hojo = registeredFontFeatureTag("hojo") // Hojo Kanji Forms (JIS X 0212-1990 Kanji Forms)
        val hwid = registeredFontFeatureTag("hwid") // Half Widths
        val init = registeredFontFeatureTag("init") // Initial Forms
        val isol = registeredFontFeatureTag("isol") // Isolated Forms
        val ital = registeredFontFeatureTag("ital") // Italics
        val jalt = registeredFontFeatureTag("jalt") // Justification Alternates
        val jp78 = registeredFontFeatureTag("jp78") // JIS78 Forms
        val jp83 = registeredFontFeatureTag("jp83") // JIS83 Forms
        val jp90 = registeredFontFeatureTag("jp90") // JIS90 Forms
        val jp04 = registeredFontFeatureTag("jp04") // JIS2004 Forms
        val kern = registeredFontFeatureTag("kern") // Kerning
        val lfbd = registeredFontFeatureTag("lfbd") // Left Bounds
        val liga = registeredFontFeatureTag("liga") // Standard Ligatures
        val ljmo = registeredFontFeatureTag("ljmo") // Leading Jamo Forms
        val lnum = registeredFontFeatureTag("lnum") // Lining Figures
        val locl = registeredFontFeatureTag("locl") // Localized Forms
        val ltra = registeredFontFeatureTag("ltra") // Left-To-Right Alternates
        val ltrm = registeredFontFeatureTag("ltrm") // Left-To-Right Mirrored Forms
        val mark = registeredFontFeatureTag("mark") // Mark Positioning
        val med2 = registeredFontFeatureTag("med2") // Medial Forms #2
        val medi = registeredFontFeatureTag("medi") // Medial Forms
        val mgrk = registeredFontFeatureTag("mgrk") // Mathematical Greek
        val mkmk = registeredFontFeatureTag("mkmk") // Mark To Mark Positioning
        val mset = registeredFontFeatureTag("mset") // Mark Positioning via Substitution
        val nalt = registeredFontFeatureTag("nalt") // Alternate Annotation Forms
        val nlck = registeredFontFeatureTag("nlck") // NLC Kanji Forms
        val nukt = registeredFontFeatureTag("nukt") // Nukta Forms
        val numr = registeredFontFeatureTag("numr") // Numerators
        val onum = registeredFontFeatureTag("onum") // Oldstyle Figures
        val opbd = registeredFontFeatureTag("opbd") // Optical Bounds
        val ordn = registeredFontFeatureTag("ordn") // Ordinals
        val ornm = registeredFontFeatureTag("ornm") // Ornaments
        val palt = registeredFontFeatureTag("palt") // Proportional Alternate Widths
        val pcap = registeredFontFeatureTag("pcap") // Petite Capitals
        val pkna = registeredFontFeatureTag("pkna") // Proportional Kana
        val pnum = registeredFontFeatureTag("pnum") // Proportional Figures
        val pref = registeredFontFeatureTag("pref") // Pre-Base Forms
        val pres = registeredFontFeatureTag("pres") // Pre-Base Substitutions
        val pstf = registeredFontFeatureTag("pstf") // Post-Base Forms
        val psts = registeredFontFeatureTag("psts") // Post-Base Substitutions
        val pwid = registeredFontFeatureTag("pwid") // Proportional Widths
        val qwid = registeredFontFeatureTag("qwid") // Quarter Widths
        val rand = registeredFontFeatureTag("rand") // Randomize
        val rclt = registeredFontFeatureTag("rclt") // Required Contextual Forms
        val rkrf = registeredFontFeatureTag("rkrf") // Rakar Forms
        val rlig = registeredFontFeatureTag("rlig") // Required Ligatures
        val rphf = registeredFontFeatureTag("rphf") // Reph Forms
        val rtbd = registeredFontFeatureTag("rtbd") // Right Bounds
        val rtla = registeredFontFeatureTag("rtla") // Right-To-Left Alternates
        val rtlm = registeredFontFeatureTag("rtlm") // Right-To-Left Mirrored Forms
        val ruby = registeredFontFeatureTag("ruby") // Ruby Notation Forms
        val rvrn = registeredFontFeatureTag("rvrn") // Required Variation Alternates
        val salt = registeredFontFeatureTag("salt") // Stylistic Alternates
        val sinf = registeredFontFeatureTag("sinf") // Scientific Inferiors
        val size = registeredFontFeatureTag("size") // Optical size
        val smcp = registeredFontFeatureTag("smcp") // Small Capitals
        val smpl = registeredFontFeatureTag("smpl") // Simplified Forms
        /**
         * The stylistic sets ss01 through ss20 also use two-digit numbers to keep four characters.
         */
        val ss01 = registeredFontFeatureTag("ss01") // Stylistic Set 1
        val ss02 = registeredFontFeatureTag("ss02") // Stylistic Set 2
        val ss03 = registeredFontFeatureTag("ss03") // Stylistic Set 3
        val ss04 = registeredFontFeatureTag("ss04") // Stylistic Set 4
        val ss05 = registeredFontFeatureTag("ss05") // Stylistic Set 5
        val ss06 = registeredFontFeatureTag("ss06") // Stylistic Set 6
        val ss07 = registeredFontFeatureTag("ss07") // Stylistic Set 7
        val ss08 = registeredFontFeatureTag("ss08") // Stylistic Set 8
        val ss09 = registeredFontFeatureTag("ss09") // Stylistic Set 9
        val ss10 = registeredFontFeatureTag("ss10") // Stylistic Set 10
        val ss11 = registeredFontFeatureTag("ss11") // Stylistic Set 11
        val ss12 = registeredFontFeatureTag("ss12") // Stylistic Set 12
        val ss13 = registeredFontFeatureTag("ss13") // Stylistic Set 13
        val ss14 = registeredFontFeatureTag("ss14") // Stylistic Set 14
        val ss15 = registeredFontFeatureTag("ss15") // Stylistic Set 15
        val ss16 = registeredFontFeatureTag("ss16") // Stylistic Set 16
        val ss17 = registeredFontFeatureTag("ss17") // Stylistic Set 17
        val ss18 = registeredFontFeatureTag("ss18") // Stylistic Set 18
        val ss19 = registeredFontFeatureTag("ss19") // Stylistic Set 19
        val ss20 = registeredFontFeatureTag("ss20") // Stylistic Set 20
        val ssty = registeredFontFeatureTag("ssty") // Mathematical Script Style
        val stch = registeredFontFeatureTag("stch") // Stretching Glyph Decomposition
        val subs = registeredFontFeatureTag("subs") // Subscript
        val sups = registeredFontFeatureTag("sups") // Superscript
        val swsh = registeredFontFeatureTag("swsh") // Swash
        val titl = registeredFontFeatureTag("titl") // Titling
        val tjmo = registeredFontFeatureTag("tjmo") // Trailing Jamo Forms
        val tnam = registeredFontFeatureTag("tnam") // Traditional Name Forms
        val tnum = registeredFontFeatureTag("tnum") // Tabular Figures
        val trad = registeredFontFeatureTag("trad") // Traditional Forms
        val twid = registeredFontFeatureTag("twid") // Third Widths
        val unic = registeredFontFeatureTag("unic") // Unicase
        val valt = registeredFontFeatureTag("valt") // Alternate Vertical Metrics
        val vatu = registeredFontFeatureTag("vatu") // Vattu Variants
        val vchw = registeredFontFeatureTag("vchw") // Vertical Contextual Half-Width Spacing
        val vert = registeredFontFeatureTag("vert") // Vertical Writing
        val vhal = registeredFontFeatureTag("vhal") // Alternate Vertical Half Metrics
        val vjmo = registeredFontFeatureTag("vjmo") // Vowel Jamo Forms
        val vkna = registeredFontFeatureTag("vkna") // Vertical Kana Alternates
        val vkrn = registeredFontFeatureTag("vkrn") // Vertical Kerning
        val vpal = registeredFontFeatureTag("vpal") // Proportional Alternate Vertical Metrics
        val vrt2 = registeredFontFeatureTag("vrt2") // Vertical Alternates and Rotation
        val vrtr = registeredFontFeatureTag("vrtr") // Vertical Alternates for Rotation
        val zero = registeredFontFeatureTag("zero") // Slashed Zero

        /**
         * Each call builds a new list from the old one plus the tag and reassigns allRegistered,
         * so any reference to the list taken earlier keeps its own contents. Registration never
         * checks for duplicates, so registering the same string twice would list it twice.
         */
        private fun registeredFontFeatureTag(tag: String) = FontFeatureTag(tag)
            .also { allRegistered += it }
    }

    /**
     * Every instance, registered or made directly by a caller, passes through this check. A string
     * of any length other than four throws IllegalArgumentException, so an empty string or "liga "
     * fails while "cv01" passes. The check counts UTF-16 chars, not code points or bytes.
     */
    init {
        require(value.length == 4) { "Font feature tag must consist of exactly 4 characters but is \"$value\"" }
    }
}
