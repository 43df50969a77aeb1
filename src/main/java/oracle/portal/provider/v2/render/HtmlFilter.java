package oracle.portal.provider.v2.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.http.URLProviderInstance;
import oracle.portal.provider.v2.security.URLAuthenticator;
import oracle.portal.provider.v2.utils.UrlServicesUtils;

public class HtmlFilter extends BaseContentFilter {

  /**
    * set the header trim tag.
    * @param pars header trim tag
  */
  public void setHeaderTrimTag(String pars) {
    mHeaderTrimTag = pars;
  }

  /**
    * get the header trim tag.
    * @return java.lang.String
  */
  public String getHeaderTrimTag() {
    return mHeaderTrimTag;
  }

  /**
    * set the footer trim tag.
    * @param pars footer trim tag
  */
  public void setFooterTrimTag(String pars) {
    mFooterTrimTag = pars;
  }

  /**
    * get the footer trim tag.
    * @return java.lang.String
  */
  public String getFooterTrimTag() {
    return mFooterTrimTag;
  }

  public void setConvertTarget(String pars) {
    mConvertTarget = pars;
  }

  public String getConvertTarget(){
    return mConvertTarget;
  }


    /**
    * Filter input stream and output as per the conversion requirements.
    * @param request PortletRenderRequest
    * @param httpinputstream content to be filtered
    */
    public void filterContent(PortletRenderRequest request,InputStream httpinputstream)
                        throws IOException, PortletException {


    this.debugLevel = request.getProviderInstance().getProviderContext().getDebugLevel();
    
    UrlServicesUtils.logMessage("filterContent : Entering HtmlFilter filterContent *****************",debugLevel,UrlServicesUtils.BASIC_LOGGING);
    
        
    StringBuffer inputHTMLPage;



    UrlServicesUtils.logMessage("filterContent : Url input stream ---- : " + httpinputstream,
                                debugLevel);
    inputHTMLPage = convertStreamToStringBuffer (httpinputstream, request.getURLCharSet());

    if ((inputHTMLPage == null) || (inputHTMLPage.length() == 0) ) {
        throw new IOException ("Nothing to filter.");
    }


    String htmlPageStr = new String(inputHTMLPage);

    

    
        // Extract the base ref from the HTML body
    try {
      htmlPageStr = popBaseHref(htmlPageStr);
    } catch (Exception e) {
      Throwable cause = e.fillInStackTrace();
      throw new PortletException(cause);
    }

    String HTMLConvertedStr = htmlPageStr;


    //Trimming the Header if header trim tag exists
    
    if(mHeaderTrimTag != null){
      UrlServicesUtils.logMessage("filterContent : HtmlFilter Trim HTML Header Contents : ",debugLevel);
      HTMLConvertedStr = trimHtmlHeader(HTMLConvertedStr);
    }
    UrlServicesUtils.logMessage("filterContent :  URL Contents Before footerTrimTag : "+ HTMLConvertedStr ,
                 debugLevel, UrlServicesUtils.HTML_CONTENTS_LOGGING);
    
    if(mFooterTrimTag != null){
      UrlServicesUtils.logMessage("filterContent : Trimming HTML Footer Contents : ",debugLevel);
      HTMLConvertedStr = trimHtmlFooter(HTMLConvertedStr);   
    }
    UrlServicesUtils.logMessage("filterContent :  URL Contents AFTER TRIM HTML FOOTER : "+ HTMLConvertedStr,
                 debugLevel, UrlServicesUtils.HTML_CONTENTS_LOGGING);
    
    // If base href encountered or specified, then make relative src, href, action and background urls absolute
    UrlServicesUtils.logMessage("filterContent : Processs Request : Before checking base href" + getBaseHRef(), debugLevel);

    if (getBaseHRef() != null)
    {
      UrlServicesUtils.logMessage("********************filterContent : Converting relative srcs to  absolute srcs ********************",debugLevel);
      HTMLConvertedStr = replaceTagAttribute("src", HTMLConvertedStr, getBaseHRef(), getSecBaseHRef());
      
      
      UrlServicesUtils.logMessage("filterContent : Converting relative hrefs to absolute hrefs ",debugLevel);
      HTMLConvertedStr = replaceTagAttribute("href", HTMLConvertedStr, getBaseHRef(), getSecBaseHRef());
      
      
      UrlServicesUtils.logMessage("filterContent : Converting relative actions to absolute actions ",debugLevel);
      HTMLConvertedStr = replaceTagAttribute("action", HTMLConvertedStr, getBaseHRef(), getSecBaseHRef());
      
      
      UrlServicesUtils.logMessage("filterContent : Converting relative backgrounds to absolute  backgrounds ",debugLevel);
      HTMLConvertedStr = replaceTagAttribute("background", HTMLConvertedStr, getBaseHRef(), getSecBaseHRef());
      
      
    }

      
    if(getUsePortalStyle() != null &&
           getUsePortalStyle().equalsIgnoreCase("true")) {

      UrlServicesUtils.logMessage("filterContent : Before removing all styles in the url content.", debugLevel);
        
      HTMLConvertedStr =  removeTag(HTMLConvertedStr, "style");
      HTMLConvertedStr = removeTag(HTMLConvertedStr, "link");
        
      UrlServicesUtils.logMessage("filterContent :  Before making all links portal style compliant", debugLevel);
        
      
      HTMLConvertedStr = replaceHRefClassProperty(HTMLConvertedStr, "PortletText2");
        
      UrlServicesUtils.logMessage("filterContent :  Before making Tables portal style compliant", debugLevel);
        
      HTMLConvertedStr = replaceTableClassProperty(HTMLConvertedStr, "PortletHeaderColor");
        
      HTMLConvertedStr = replaceTableBackground(HTMLConvertedStr, "TabBackgroundColor");
        
      UrlServicesUtils.logMessage("filterContent :  Before exiting usePortalStyle.", debugLevel);
        
    }
      
        // if convert target property is set to true, then add target="_blank" to each href
    if((getConvertTarget() != null) && getConvertTarget().equalsIgnoreCase("true")){

      UrlServicesUtils.logMessage("filterContent : Convert all href to have a parameter of  target=_blank", debugLevel);
      HTMLConvertedStr = addHrefProperty(HTMLConvertedStr, "  target=\"_blank\" ");

    }

    UrlServicesUtils.logMessage("filterContent() Before check for AuthType: ", debugLevel);
        // if useAuthLinks property is set to true, then rewrite the links to go through authentication
        // or through the javascript submit form.
    if (getUseAuthLinks() != null)
    {
            UrlServicesUtils.logMessage("filterContent() Value check for AuthType: " + getUseAuthLinks(), debugLevel);

      if (getUseAuthLinks().equals("true"))
      {
                if ((getConvertTarget() != null) && getConvertTarget().equals("true"))
                {

                    UrlServicesUtils.logMessage("HtmlFilter : AuthType Is True", debugLevel);

                    // Get authenticator corresponding to this portal
                    // instance
                    URLProviderInstance providerInstance=(URLProviderInstance) request.getProviderInstance();
                    URLAuthenticator authenticator = providerInstance.getAuthenticator();

                    if(authenticator != null){
                        HTMLConvertedStr = authenticateBasicLoginLinks( HTMLConvertedStr, authenticator.toString(), debugLevel);
                    }
                    else if (getRedirectUrlFieldName() != null)
                    {
                        HTMLConvertedStr = authenticateFormLoginLinks( request.getRenderContext().getLoginServerURL(),
                                                                       HTMLConvertedStr, getRedirectUrlFieldName(), debugLevel);
                    }
                }
                else
                {
                    HTMLConvertedStr = addJavaScriptSubmitFunction(request, addJavaScriptToLink(
                                                                   new StringBuffer(HTMLConvertedStr), getBaseHRef(),
                                                                   "<a", "href", debugLevel), debugLevel);
                }

      }else {
                UrlServicesUtils.logMessage("HtmlFilter : No Redirect URL Field Name specified.", debugLevel);
            }
        }

    renderContents(request, HTMLConvertedStr, debugLevel, UrlServicesUtils.HTML_CONTENTS_LOGGING);
    UrlServicesUtils.logMessage("HtmlFilter: Leaving", debugLevel, UrlServicesUtils.BASIC_LOGGING);
  }
  

    protected String replaceToken(String contents, String searchTok, String replaceTok) {

        // Algorithm is to search the token and then if found replace the token
        // in the contents.
        // This is replicated until the token is not found in the contents anymore.


        StringBuffer bufcontents = new StringBuffer(contents);

        int offset, cursor = 0;
        int replaceTokenLength = replaceTok.length();
        int searchTokenLength = searchTok.length();
        
        while( (offset = contents.indexOf(searchTok, cursor)) >= 0) {

            // if search token found, then insert the replace token into the contents

            bufcontents.replace(offset, offset+searchTokenLength , replaceTok);

            contents = bufcontents.toString();

            cursor = offset + replaceTokenLength;
        }

        return bufcontents.toString();


    }


    /**
     * trimHtmlHeader
     * Trim the header of the html file till the header trim tag contents.
     * @param urlContents
     * @return String 
     */
    
    protected String trimHtmlHeader(String urlContents) {
        String includeStartStr = null;
        String htmlContentsBak = null;
        htmlContentsBak = urlContents; 
        urlContents = urlContents.toLowerCase();
        includeStartStr = mHeaderTrimTag;
        int includeStringIdx = -1;
        UrlServicesUtils.logMessage("TrimHtmlHeader:Before replacing escape characters",debugLevel, UrlServicesUtils.BASIC_LOGGING);
        includeStartStr = replaceToken(includeStartStr,"&lt;","<");
        includeStartStr = replaceToken(includeStartStr,"&gt;",">");
        includeStartStr = includeStartStr.toLowerCase(); 
        UrlServicesUtils.logMessage("TrimHtmlHeader:Token to be replaced" + includeStartStr, debugLevel);
        includeStringIdx = urlContents.lastIndexOf(includeStartStr);
        UrlServicesUtils.logMessage("TrimHtmlHeader:ExcludeString" + includeStringIdx, debugLevel);
        if (includeStringIdx != -1){                 
            UrlServicesUtils.logMessage("TrimHtmlHeader:Last occurence found for: " + includeStartStr,debugLevel);      

            urlContents = htmlContentsBak.substring(includeStringIdx + includeStartStr.length());          
        } else {
            //Didn't find any occurrance of the trim tag, return the inputstring
            UrlServicesUtils.logMessage("TrimHtmlHeader:No occurence found for: " + includeStartStr,debugLevel);
            urlContents = htmlContentsBak;
        }
        UrlServicesUtils.logMessage("TrimHtmlHeader: Before returing after trimming", debugLevel);
        return urlContents;
    }

    
  /**
    * Trim the footer of the html file till the footer trim tag contents.
    *
    * @param urlContents - contents to be checked for footer trim tag
    * @return String - trimmed html contents 
    */
    
    protected String trimHtmlFooter(String urlContents){
        String excludeEndStr = null;
        String htmlContentsBak = null; 
        String temp = null; 
        int excludeStringIdx = -1;           
        htmlContentsBak = urlContents; 
        temp = urlContents.toLowerCase();
        excludeEndStr = mFooterTrimTag;
        UrlServicesUtils.logMessage("TrimHtmlFooter:Before replacing escape characters",debugLevel, UrlServicesUtils.BASIC_LOGGING);
        excludeEndStr = replaceToken(excludeEndStr,"&lt;","<");
        excludeEndStr = replaceToken(excludeEndStr,"&gt;",">");
        excludeEndStr = excludeEndStr.toLowerCase();
        UrlServicesUtils.logMessage("TrimHtmlFooter:Token to be replaced" + excludeEndStr,debugLevel);
        excludeStringIdx = temp.lastIndexOf(excludeEndStr);
        //If found, trim the contents from the last occurance of the exclude String to the end
        if( excludeStringIdx != -1 ) {

            UrlServicesUtils.logMessage("TrimHtmlFooter:Last occurence found for: "+ excludeEndStr,debugLevel);


            urlContents = htmlContentsBak.substring(0, excludeStringIdx);

        } else {
            //Didn't find any occurrance of the exclude tag, return the inputstring
            UrlServicesUtils.logMessage("TrimHtmlFooter:No occurence found for: "+ excludeEndStr,debugLevel);
            urlContents = htmlContentsBak;
        }
        UrlServicesUtils.logMessage("TrimHtmlFooter: Before returing after trimming",debugLevel);
        return urlContents;
    }

    protected String addHrefProperty(String HTMLConvertedStr, String targetstr) {

        StringBuffer stmp = null;

        int offset = 0;

        String htmlContents = HTMLConvertedStr;


        int hrefIndex = -1;

        int tagEndIndex = -1;


        htmlContents = replaceToken(htmlContents,"HREF=","href=");

        /*
         * For each href= find the end of the enclosing tag: search for the next
         * '>' and '<'. If a '<' comes before the '>', another tag starts first,
         * so the search continues after that '>'.
         */
        
        stmp = new StringBuffer (htmlContents);

        boolean continueLoop = true;
        UrlServicesUtils.logMessage("addTargetNew: Inside ",debugLevel,UrlServicesUtils.BASIC_LOGGING);
        
        while( continueLoop) {

            // search for the next HREF
            hrefIndex = htmlContents.indexOf( "href=", offset);
            if(hrefIndex <0){
                // NO href found
                UrlServicesUtils.logMessage("addTargetNew: HREF Not Found",debugLevel);
                
                break;
            } 


            //Now find the end of the present element
            tagEndIndex = htmlContents.indexOf( ">", hrefIndex );
            if(tagEndIndex < 0){
                // The tag is not closed
                UrlServicesUtils.logMessage("addTargetNew: > Not Found For HREF TAG",debugLevel);
                break;
            }       


            //now check for the token is javascript, we should not deal with this token
            if(htmlContents.substring(hrefIndex + "href=".length() + 1).startsWith("javascript")){

                //skip the href tag
                UrlServicesUtils.logMessage("addTargetNew: Javascript found",debugLevel);
                offset = hrefIndex + "href=".length() + 1;

            } else {
    
              boolean loopFlag = true;
              int j = hrefIndex;
              while(loopFlag){
		 
                   tagEndIndex = htmlContents.indexOf( ">", j );
                   int tagStartIndex = htmlContents.indexOf( "<", j );
                   if(tagStartIndex < 0 || tagEndIndex < 0){
                      loopFlag = false;
                      break;
                   }
                   if(tagStartIndex > tagEndIndex)
                      loopFlag = false;
                   else{
                        UrlServicesUtils.logMessage("Start tag exists",debugLevel);
                        j = tagEndIndex + 1;
                   }

              }
              if (tagEndIndex < 0 )
              {
                loopFlag = false;
                UrlServicesUtils.logMessage("Finished Searching ...",debugLevel);
                break;
              }
              else
              {
                String str = stmp.toString().substring(hrefIndex, tagEndIndex).toLowerCase();
                if(str.indexOf("target", 0)== -1)
                  stmp.insert( tagEndIndex, targetstr);
                htmlContents = stmp.toString();
                offset = htmlContents.indexOf(">", tagEndIndex) + 1;
              }


            }// else of if(javascript)    
        }// end of while    

        UrlServicesUtils.logMessage("addTargetNew: Before returning",debugLevel);
        
        // now return the html contents
        return stmp.toString();

    }

  protected String replaceTagAttribute(String atr, String htmlContent, 
                                       String baseHrefStr, String secBaseHRef) {
        
      if (secBaseHRef == null) {
          secBaseHRef = baseHrefStr;
      }

      if (baseHrefStr. endsWith("/") == true)
          baseHrefStr = baseHrefStr.substring(0, baseHrefStr.length()-1);

      if (secBaseHRef. endsWith("/") == true)
          secBaseHRef = secBaseHRef.substring(0, secBaseHRef.length()-1);

  
        StringBuffer stmp = new StringBuffer(htmlContent);
        
        int baseHrefLen = baseHrefStr.length();


        int atrLen = atr.length();

        int cursor = 0, offset = 0;

        char ch;
        
        StringBuffer tbuffer =
             new StringBuffer(stmp.toString().toLowerCase());

        htmlContent = stmp.toString();

        int sLength = htmlContent.length();

        

        UrlServicesUtils.logMessage("****************************************************" , debugLevel);
        UrlServicesUtils.logMessage("Attribute to be searched for = " + atr, debugLevel);
        UrlServicesUtils.logMessage("****************************************************" , debugLevel);

        int searchCount = 0;

        while( (offset = tbuffer.toString().indexOf(atr, offset)) != -1) {
            ch = tbuffer.charAt(offset-1);

            if( ch == ' ' || ch == '\n' || ch == '.') {

                boolean addSep = false;

                if(offset != -1){

                    int valueIdx;
                                
                    for(valueIdx = offset + atrLen; tbuffer.charAt(valueIdx)==' '
                        && valueIdx < sLength; valueIdx++);

                    //check for the '=' char

                    for ( ; tbuffer.charAt(valueIdx)=='=' && valueIdx < sLength; 
                          valueIdx++);

                    //check for the '\n'

                    for ( ; tbuffer.charAt(valueIdx)=='\n' && valueIdx < sLength; 
                          valueIdx++);

                    //check for the ' '

                    for ( ; tbuffer.charAt(valueIdx)==' ' && valueIdx < sLength; 
                          valueIdx++);

                    //now check for the starting tokens

                    if(tbuffer.charAt(valueIdx)=='\'' ) { valueIdx++; }

                    if(tbuffer.charAt(valueIdx)=='\"' ) { valueIdx++; }

                    //absolute path such as /docs/page.html, prefix it with the base only
                    if(tbuffer.charAt(valueIdx) == '/'){
                        tbuffer.insert(valueIdx, secBaseHRef);
                        stmp.insert(valueIdx, secBaseHRef);
                    } else {
                        if(!((tbuffer.length() - valueIdx) < 4)  && tbuffer.toString().
                                 substring(valueIdx).startsWith("http")) {

                            // url starts with http, so it is fully qualified url
                            addSep = true;

                        } else if(!((tbuffer.length() - valueIdx) < 6) && tbuffer.toString().
                                  substring(valueIdx).startsWith("mailto")) {

                            //a mail to token, so no need to set the separator
                            addSep = true;
                        } else if(tbuffer.charAt(valueIdx) == '/'){
                            //absolute token
                            addSep = true;
                        } else if(!((tbuffer.length() - valueIdx) < 10)  &&
                                  tbuffer.toString().substring(valueIdx)
                                  .startsWith("javascript")) {

                            //javascript, no need to set separator
                            addSep = true; 

                        }  

                        if(!addSep){
                            tbuffer.insert(valueIdx, baseHrefStr + "/");
                            stmp.insert(valueIdx, baseHrefStr + "/");
                        }
                    }

                    htmlContent = stmp.toString();

                    sLength =  htmlContent.length();

                    
                    offset++;
                    searchCount++;
                }
  
            }
            else {
                offset  = offset +1;
            }
        }
        UrlServicesUtils.logMessage("Total no. of occurences = " + searchCount, 
                     debugLevel);
        return stmp.toString();
  
  }

 protected StringBuffer convertStreamToStringBuffer (InputStream is, String charset) {

        StringBuffer contents = new StringBuffer();
        BufferedReader reader = null;
        String str = null;


        try {

            UrlServicesUtils.logMessage("ConvertStreamToStringBuffer: Inside",debugLevel,UrlServicesUtils.BASIC_LOGGING);
            
            UrlServicesUtils.logMessage("Character encoding = " + charset, debugLevel);

            reader = new BufferedReader(new InputStreamReader(is, charset));
            while( (str = reader.readLine() ) != null) {
                contents.append(str);
                contents.append(System.getProperty("line.separator"));
            }

            UrlServicesUtils.logMessage("ConvertStreamToStringBuffer:Before close" ,debugLevel);

        }
        catch (IOException e) {
            UrlServicesUtils.logMessage("ConvertStreamToString: IOException " +
                         " In converting stream to " +
                         " StringBuffer", e, debugLevel);

            return null;

        } finally{
            try {
                if (reader != null) {
                    reader.close();                          
                }   
            } catch (IOException ie) {}

        }
        UrlServicesUtils.logMessage("ConvertStreamToStringBuffer: Leaving",debugLevel,UrlServicesUtils.BASIC_LOGGING);
        
        return contents;
    }


/**
 * To replace bgcolor of <table> tag with the given class
 *
 *@param htmlContents      html to be modified
 *@param propertyToAdd     class name to set
 *@return                  modified html
 */
protected String replaceTableBackground(String htmlContents, String propertyToAdd) {

  StringBuffer stmp;
  int beginIndex = 0;
  int endIndex = 0;
  stmp = new StringBuffer(htmlContents);

  StringBuffer lowerCaseBuf = new StringBuffer(htmlContents.toLowerCase());

  while ((beginIndex = lowerCaseBuf.toString().indexOf("<table", beginIndex)) != -1) {
    endIndex = lowerCaseBuf.toString().indexOf(">", beginIndex);
    String tabStatement = lowerCaseBuf.substring(beginIndex, endIndex);

    StringBuffer tabSBuffer = new StringBuffer(stmp.substring(beginIndex, endIndex));

    //check for the propertyToBeModified
    int idx = tabStatement.indexOf("bgcolor");
    if (idx != -1) {
      int tempIdx = tabSBuffer.toString().indexOf("=", idx);
      tempIdx++;

      //check for the spaces after the '=' sign
      while (tabSBuffer.charAt(tempIdx) == ' ') {
        tempIdx++;
      }
      int tempIndex = tabSBuffer.toString().indexOf(" ", tempIdx);
      if (tempIndex == -1 || tempIndex > tabSBuffer.length()) {
        tempIndex = tabSBuffer.length();
      }
      tabSBuffer.delete(idx, tempIndex);

      tabSBuffer.append(" class='" + propertyToAdd + "'");
    }
    stmp.replace(beginIndex, endIndex, tabSBuffer.toString());
    lowerCaseBuf.replace(beginIndex, endIndex, tabSBuffer.toString());
    beginIndex = beginIndex + tabSBuffer.length();
  }
  return stmp.toString();
}


/**
 * To wrap each anchor in a font tag with the given class
 *
 * @param htmlContents      html to be modified
 * @param propertyToAdd     class name to set
 * @return                  modified html
 */
protected String replaceHRefClassProperty(String htmlContents, String propertyToAdd) {
  StringBuffer stmp;
  String addStr = "";
  int anchorEndIndex = 0;
  int closeTagIndex = 0;
  int beginIndex = 0;

  stmp = new StringBuffer(htmlContents);

  StringBuffer lowerCaseBuf = new StringBuffer(htmlContents.toLowerCase());

  //add class property to a href
  while ((beginIndex = lowerCaseBuf.toString().indexOf("<a ", beginIndex)) != -1) {
    anchorEndIndex = lowerCaseBuf.toString().indexOf(">", beginIndex) + 1;
    closeTagIndex = lowerCaseBuf.toString().indexOf("/a>", anchorEndIndex);
    if (closeTagIndex != -1) {
      anchorEndIndex = closeTagIndex + 3;
    }
    addStr = stmp.substring(beginIndex, anchorEndIndex);
    addStr = "<font class='" + propertyToAdd + "'>" + addStr + "</font>";
    stmp.replace(beginIndex, anchorEndIndex, addStr);
    lowerCaseBuf.replace(beginIndex, anchorEndIndex, addStr);
    beginIndex = beginIndex + addStr.length();
  }
  //end of add class property to a href
  return stmp.toString();
}


/**
 * Remove all tag present in input html
 *
 * @param htmlContents      html to be modified
 * @param tagName           name of the tag to remove
 * @return                  modified html
 */

protected String removeTag(String htmlContents, String tagName) {

  StringBuffer lowerCaseBuf;
  String strTagName;
  String startTagName;
  String endTagName;
  int startIndex = 0;
  int endIndex = 0;

  strTagName = tagName;
  strTagName = strTagName.toLowerCase();
  startTagName = "<" + strTagName;
  endTagName = strTagName + ">";

  lowerCaseBuf = new StringBuffer(htmlContents.toLowerCase());

  StringBuffer futurecontents = new StringBuffer(htmlContents);

  while ((startIndex = lowerCaseBuf.toString().indexOf(startTagName, startIndex)) != -1) {

    endIndex = lowerCaseBuf.toString().indexOf(endTagName, startIndex + startTagName.length());
    if ( endIndex == -1 ){
        endIndex = lowerCaseBuf.toString().indexOf(">", startIndex);
        endIndex++; //Include the ">" too in the matched string
    }
    else
        endIndex = endIndex + endTagName.length();
    
    futurecontents.delete(startIndex, endIndex);
    lowerCaseBuf.delete(startIndex, endIndex);
  }
  return futurecontents.toString();

}

protected String modifyClassProperty(String tabStatement, String propertyToAdd) {
  int idx;
  StringBuffer temp = new StringBuffer(tabStatement);

  //check for the propertyToBeModified
  idx = tabStatement.indexOf("bgcolor");
  if (idx != -1) {
    // drop everything from bgcolor on and add the class property instead
    temp.delete(idx, tabStatement.length());
    temp.append(" class='" + propertyToAdd + "'");
  }
  return temp.toString();
}


protected String replaceTableClassProperty(String htmlContents, String propertyToAdd) {
  int rowIndex;
  int beginIndex = 0;
  int endIndex = 0;
  StringBuffer lowerCaseBufAlign = null;
  StringBuffer stmp = null;
  lowerCaseBufAlign = new StringBuffer(htmlContents.toLowerCase());
  stmp = new StringBuffer(htmlContents);

  while ((beginIndex = lowerCaseBufAlign.toString().indexOf("<table", beginIndex)) != -1) {

    // first row after the table tag
    if ((rowIndex = lowerCaseBufAlign.toString().indexOf("<tr", beginIndex)) == -1) {
      break;
    }

    if ((endIndex = lowerCaseBufAlign.toString().indexOf(">", rowIndex)) != -1) {
    } else {
      break;
    }
    String tabStatement = stmp.substring(rowIndex, endIndex);
    tabStatement = modifyClassProperty(tabStatement, propertyToAdd);

    stmp.replace(rowIndex, endIndex, tabStatement);
    lowerCaseBufAlign.replace(rowIndex, endIndex, tabStatement);
    beginIndex++;
  }
  return stmp.toString();
}


/**
* Extract base href from the input HTML body
* @param htmlBody HTML Body
* @return string Modified HTML Body
*/
protected String popBaseHref(String htmlBody) {

  StringBuffer baseStr;
  StringBuffer removedStr;
  StringBuffer lowerCaseBuff;
  int baseIndex = -1;
  int closeIndex = -1;
  int searchIndex = 0;
  int offset = 0;
  int offsetEnd = 0;
  String baseTag;


  lowerCaseBuff = new StringBuffer(htmlBody.toLowerCase());
  baseStr = new StringBuffer(htmlBody);

  baseIndex = lowerCaseBuff.indexOf("<base");
  
  if(baseIndex == -1) return htmlBody;

  closeIndex = lowerCaseBuff.indexOf(">", baseIndex);
  closeIndex++;

  // Pop out base TAG from the HTML body
  removedStr = baseStr.delete(baseIndex, closeIndex);
  
  baseTag = lowerCaseBuff.substring(baseIndex, closeIndex );


  searchIndex = baseTag.indexOf("href");
  if(searchIndex == -1) return removedStr.toString();
  
  offset = baseTag.indexOf("=", searchIndex);
  offset++;

  // Ignore spaces, quotes in base href tag
  while((baseTag.charAt(offset)=='\"') || (baseTag.charAt(offset)==' ')) {
    offset++;
  }
  
  offsetEnd  = baseTag.indexOf('\"',offset);
  if(offsetEnd == -1 ) {
      offsetEnd = baseTag.indexOf(' ',offset);
  }
  if(offsetEnd == -1 ) {
     offsetEnd = baseTag.indexOf('>',offset);
  }
  setBaseHRef(htmlBody.substring(baseIndex + offset, baseIndex + offsetEnd));



  return removedStr.toString();

}





  /**
   * Replaces the value of the given attribute inside each matching tag
   * with a call to the javascript function submitURL on that value.
   * @param buff contains content of the page to be converted.
   * @param strLinkFix base href of the page (not used)
   * @param tagStrStart tag to be searched/matched e.g. <a
   * @param tagStrEnd Attribute to be searched e.g href
   * @return String converted value
   */
  protected String addJavaScriptToLink(StringBuffer buff, String strLinkFix, String tagStrStart,
                                       String tagStrEnd, int debugLevel)
  {

      int offsetStart = 0;
      int offsetEnd = 0;

      int len1 = tagStrStart.length();
      int len2 = tagStrEnd.length();


      String hrefFixed = "";
      StringBuffer lowerCaseBuf = new StringBuffer(buff.toString().toLowerCase());

      while ( (offsetStart = lowerCaseBuf.toString().indexOf(tagStrStart, offsetStart)) != -1) {
          
          int startTagIdx = offsetStart; 
          int endTagIdx = lowerCaseBuf.toString().indexOf('>', startTagIdx+ len1);
          if(endTagIdx != -1){
              String stmp = lowerCaseBuf.substring(offsetStart, endTagIdx+1);

              String tagText = buff.substring(offsetStart, endTagIdx + 1);



              int len = stmp.length();

              // search for the index of the attribute inside the tag
              offsetStart = stmp.indexOf(tagStrEnd, 0);
              if(offsetStart != -1) {
                  offsetStart += len2 ;

                  // skip spaces, '=' and quotes before the value
                  while(stmp.charAt(offsetStart)==' ' && offsetStart < len) {
                      offsetStart++;
                  }

                  while(stmp.charAt(offsetStart)=='=' && offsetStart < len) {
                      offsetStart++;
                  }

                  while(stmp.charAt(offsetStart)==' ' && offsetStart < len) {
                      offsetStart++;
                  }

                  while(stmp.charAt(offsetStart)=='\'' && offsetStart < len) {
                      offsetStart++;
                  }

                  if(stmp.charAt(offsetStart)=='\"' ) { offsetStart++; }

                  // a quoted value ends at its own quote, an unquoted one at a space or '>'
                  char quote = stmp.charAt(offsetStart - 1);
                  offsetEnd = (quote == '\"' || quote == '\'') ? stmp.indexOf(quote, offsetStart) : -1;
                  if(offsetEnd == -1) {
                      offsetEnd = stmp.indexOf(' ', offsetStart);
                  }

                  if(offsetEnd == -1) {
                      offsetEnd = stmp.indexOf('>', offsetStart);
                  }

                  hrefFixed = tagText.substring(offsetStart, offsetEnd);

                  // position of the value in the whole page
                  offsetStart += startTagIdx;
                  offsetEnd = offsetStart + hrefFixed.length();

                  // in a single-quoted value the call takes double quotes
                  String jsQuote = (quote == '\'') ? "\"" : "'";
                  String submitURLFormStart = "javascript:submitURL(" + jsQuote; 
                  String submitURLFormEnd = jsQuote + ");" ;  
                  String strFormStr = submitURLFormStart + hrefFixed + submitURLFormEnd;
                  
                  buff.replace(offsetStart, offsetEnd, strFormStr);
                  lowerCaseBuf.replace(offsetStart, offsetEnd, strFormStr);

              }else{
                  offsetStart = startTagIdx + len;
              }

          } else {
              break;
          }
      } // while for href loop

      return buff.toString();

  }


    private String addJavaScriptSubmitFunction(PortletRenderRequest request, String inBuff, int debugLevel) {

        StringBuffer sbuf = new StringBuffer(inBuff.length());

        String submitURLform = "<SCRIPT Language=\"JavaScript\">\n" +
        "  function submitURL(url)\n" +
        "  {\n"+
        "    document.urlservices_parameter_form.pageUrl.value=url;\n"+
        "    document.urlservices_parameter_form.submit();\n"+
        "  }\n"+
        "</SCRIPT>\n" +
        "<FORM NAME=\"urlservices_parameter_form\" METHOD=\"GET\" " +
        "ACTION=\"" + PortletRendererUtil.htmlFormActionLink(request, 0) + "\"" + 
        ">";
        sbuf.append(submitURLform);
        sbuf.append(PortletRendererUtil.htmlFormHiddenFields(request, 0));
        sbuf.append("<INPUT TYPE=\"hidden\" VALUE=\"\" NAME=\"pageUrl\">\n");
        sbuf.append(inBuff);
        sbuf.append("</FORM>\n");

        return sbuf.toString(); 
    }

        private int         debugLevel = 0;
        private String      mHeaderTrimTag      = null;
        private String      mConvertTarget      = null;
        private String      mFooterTrimTag      = null;

}
