package fleet.language.cpp

import org.llvm.adt.StringRef

/** The text of this string as a Java string. */
internal fun StringRef.toJavaString(): String = toString()
