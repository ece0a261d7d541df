// Stand-in for AndEngine's level loader: SAX-parses an XML asset under the base path and calls the
// loader registered for each element name (elements with no loader are skipped).
package org.andengine.util.level;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.andengine.util.StreamUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import android.content.res.AssetManager;

public class LevelLoader {
	private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();
	private String mAssetBasePath = "";

	public LevelLoader() {
	}

	public void setAssetBasePath(final String pAssetBasePath) {
		this.mAssetBasePath = pAssetBasePath;
	}

	public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
		this.mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	public void loadLevelFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws IOException {
		final InputStream in = pAssetManager.open(this.mAssetBasePath + pAssetPath);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) {
					final String name = (pLocalName == null || pLocalName.length() == 0) ? pQualifiedName : pLocalName;
					final IEntityLoader entityLoader = LevelLoader.this.mEntityLoaders.get(name);
					if (entityLoader != null) {
						// The returned entity is dropped here, whereas AndEngine's level parser
						// attaches it to the entity of the enclosing element.
						entityLoader.onLoadEntity(name, pAttributes);
					}
				}
			});
		} catch (final SAXException e) {
			throw new IOException("Failed parsing level: " + pAssetPath, e);
		} catch (final ParserConfigurationException e) {
			throw new IOException("Failed parsing level: " + pAssetPath, e);
		} finally {
			StreamUtils.close(in);
		}
	}
}
