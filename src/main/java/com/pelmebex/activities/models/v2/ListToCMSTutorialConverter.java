/*
 * Jackson converter that wraps a deserialized list of CMSTutorialImage into a new CMSTutorial by
 * passing the list to addImages.
 */
package com.pelmebex.activities.models.v2;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.List;

public class ListToCMSTutorialConverter extends StdConverter<List<CMSTutorialImage>, CMSTutorial> {

	public ListToCMSTutorialConverter() {
		// intentionally empty
	}

	@Override
	public CMSTutorial convert(final List<CMSTutorialImage> list) {
		final CMSTutorial tutorial = new CMSTutorial();
		tutorial.addImages(list);
		return tutorial;
	}

}
