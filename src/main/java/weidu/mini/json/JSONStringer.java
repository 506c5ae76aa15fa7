package weidu.mini.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {
    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        // Output goes to a StringWriter so that toString can read the text back.
        super(new StringWriter());
    }

    @Override
    public String   toString() {
        // The buffered text is returned only when mode is 'd'; in any other mode this returns
        // null.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
