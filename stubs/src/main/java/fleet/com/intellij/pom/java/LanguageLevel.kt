// Stands in for the Java language level of the maker's platform.
package fleet.com.intellij.pom.java

enum class LanguageLevel { JDK_1_8, JDK_11, JDK_17, JDK_18, JDK_21 }
