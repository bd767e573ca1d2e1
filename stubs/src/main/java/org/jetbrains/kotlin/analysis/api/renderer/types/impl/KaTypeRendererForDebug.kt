// Stand-in for the Analysis API's type renderers.
package org.jetbrains.kotlin.analysis.api.renderer.types.impl

enum class KaTypeRendererForDebug { WITH_SHORT_NAMES }
