/*
 * Collects every element child of every extensions section in each META-INF/plugin.xml that this
 * class's loader can see, parsing the files with the JDK's DOM parser. create instantiates the
 * classes named under one tag, and preloadServices requests the application services whose preload
 * attribute is "true". Each of the two calls rereads and reparses all the files, because
 * extensions keeps nothing between calls.
 */
package example;

import com.intellij.openapi.components.Services;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The host's plugin loading: reads every META-INF/plugin.xml on the class path and creates the
 * application services marked for preloading, as the IDE does at start.
 */
final class Plugins {
    private Plugins() {
    }

    static List<Element> extensions() throws Exception {
        List<Element> extensions = new ArrayList<>();
        for (URL url : Collections.list(Plugins.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
            try (InputStream in = url.openStream()) {
                var document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                var sections = document.getElementsByTagName("extensions");
                for (int i = 0; i < sections.getLength(); i++) {
                    // Walks only direct children and keeps only elements, so text and comment
                    // nodes between tags are dropped.
                    for (Node n = sections.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element element) {
                            extensions.add(element);
                        }
                    }
                }
            }
        }
        return extensions;
    }

    /** Creates the extension classes registered under the tag, in the order of the plugin.xml files. */
    static <T> List<T> create(String tag, Class<T> type) throws Exception {
        List<T> created = new ArrayList<>();
        for (Element extension : extensions()) {
            if (extension.getTagName().equals(tag)) {
                // Prefers the implementation attribute and otherwise reads implementationClass.
                String name = extension.hasAttribute("implementation") ? extension.getAttribute("implementation") : extension.getAttribute("implementationClass");
                var constructor = Class.forName(name).getDeclaredConstructor();
                // Lets a private no-argument constructor be used. A class without one makes
                // getDeclaredConstructor throw, and type.cast throws if the instance is not a T.
                constructor.setAccessible(true);
                created.add(type.cast(constructor.newInstance()));
            }
        }
        return created;
    }

    static void preloadServices() throws Exception {
        for (Element extension : extensions()) {
            if (extension.getTagName().equals("applicationService") && extension.getAttribute("preload").equals("true")) {
                // The attribute must equal "true" exactly. The object returned by
                // Services.getService is discarded.
                Services.getService(Class.forName(extension.getAttribute("serviceImplementation")));
            }
        }
    }
}
