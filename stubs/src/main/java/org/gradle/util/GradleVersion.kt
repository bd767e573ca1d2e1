// Stand-in for Gradle's version type.
package org.gradle.util

class GradleVersion
