/*
 * Parses a category's book list with exactly the layout and parsing that OneTag applies to a tag
 * response.
 */
package weidu.mini.pojo4shupeng;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;

public class CategoryBooks extends OneTag {

    private static final long serialVersionUID = 322211L;

    public CategoryBooks(Response res) throws HttpException{
        super(res);
    }

}
