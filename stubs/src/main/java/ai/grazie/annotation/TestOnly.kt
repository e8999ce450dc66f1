// Stand-in for the AI platform's test-only marker annotation.
package ai.grazie.annotation

@Retention(AnnotationRetention.BINARY)
annotation class TestOnly
