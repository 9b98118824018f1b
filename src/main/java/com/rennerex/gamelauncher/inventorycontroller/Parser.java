package com.rennerex.gamelauncher.inventorycontroller;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * A singleton class for parsing json objects. It uses GSON parser by default. <br>
 *
 */
public class Parser {

	public static final Parser INSTANCE = new Parser();
	/**
	 * Static, but set only by the constructor. The single INSTANCE sets it once, at class load.
	 */
	private static Gson gson;
	
	private Parser()
	{
		initializeParser();
	}
	
	/**
     * Parse the jsonString to an object of type T.
     *
     * @param jsonString string to be parsed
     * @param responceEntity class of T, to put the parsed data
     *            into.
     */
	public <T> T parse(String jsonString, Class<T> responceEntity)
	{
		// A null jsonString throws NullPointerException here, in StringReader.
		JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
		// Lenient mode also accepts loosely formed JSON, such as unquoted names or single-quoted
		// strings.
		jsonReader.setLenient(true);
		return gson.fromJson(jsonReader, responceEntity);		
	}
	
	/**
	* Initialize the parser with all required configuration. <br>
	* Default implementation is Google's GSON parser.
	**/
	private void initializeParser()
	{
		// A Java field like imageUrl maps to the JSON key image_url.
		gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
	}
}
