package beldetia.marvin.sketch;

import beldetia.struc.MDocument;

/**
 * What a command works on: the editor's document.
 */
public interface EditorContext {

    MDocument getDocument();
}
