/*
 * Serializable base holding a book's id, name, thumbnail, author and intro as protected fields, so
 * subclasses can fill them while parsing; bookid, name, thumb and author have accessors.
 */
package weidu.mini.pojo4shupeng;

import java.io.Serializable;

/**
 * The fields every book list shows. thumb and author stay "" when the answer has none.
 */
public class BookBase implements Serializable {

    private static final long serialVersionUID = 1000002L;

    protected String bookid;

    protected String name;

    protected String thumb = "";

    protected String author = "";

    protected String intro;

    /**
     * Leaves bookid, name and intro null until they are set.
     */
    public BookBase() {
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}
