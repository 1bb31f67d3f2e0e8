/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.sytadex.go.launcherex.gowidget.guide;

class EmptyHolder {
}
