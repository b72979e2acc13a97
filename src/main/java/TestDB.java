/*
 * Opens a SQLite file database through JDBC, registers three Java-defined SQL functions on the
 * connection, fills a person table with five rows and prints the results of two queries. f is a
 * scalar function, while g and median are aggregates that keep their running state in their
 * fields. Only f and median are called by the queries.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.sqlite.Function;

public class TestDB {

    public static void main(String[] args) {
        // If the driver class is missing, the stack trace is printed and execution continues, so
        // getConnection then fails and its SQLException is printed instead.
        try { // call Class.forName() to load JDBC driver
            Class.forName("org.sqlite.JDBC"); 
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // the url parameter is part of SQLite JDBC	
        try(Connection con = DriverManager.getConnection("jdbc:sqlite:testdb.sqlite")) {
            // Add functions to the database 
            Function f = new Function() 
            {	
                // Define a scalar function that returns
                // string representation of the ID and name 
                @Override
                protected void xFunc()throws SQLException 
                {
                    // Argument 0 is read as an int and argument 1 as text, and they are joined
                    // text first: id 1 and name "amy" give "amy1".
                    int a = value_int(0);
                    String b = value_text(1);
                    result(b + a);
                }
            };
            Function.create(con, "f", f);
            Function g = new Function.Aggregate()
            {
                // Running total that xStep adds to for each row and xFinal returns.
                int sum;
                
                @Override 
                protected void xStep() throws SQLException
                {
                    sum += value_int(0);
                }
                
                @Override 
                protected void xFinal() throws SQLException
                {
                    result(sum);
                }
            };
            Function.create(con, "g", g);
            Function median = new Function.Aggregate()
            {
                ArrayList<Double> x = new ArrayList<>();
                
                @Override 
                protected void xStep() throws SQLException
                {
                    x.add(value_double(0));
                }
            
                @Override 
                protected void xFinal() throws SQLException
                {
                    // Sorts the values, then averages the two middle elements. With five values
                    // both indices are 2, and with four they are 1 and 2. Here the name lengths
                    // plus 5.5 are 8.5, 8.5, 9.5, 9.5 and 9.5, so the result is 9.5.
                    x.sort(null);
                    double result = (x.get((x.size()-1)/2) +
                                      x.get(x.size()/2))/2.0;
                    result(result);
                }
            };
            Function.create(con, "median", median);
            
            Statement s = con.createStatement();
            // Dropping the table first lets the program run again against the same file without a
            // duplicate-table error.
            s.executeUpdate("drop table if exists person");
            s.executeUpdate("create table person(id integer, name string)");
            s.executeUpdate("insert into person values(1, 'amy')");
            s.executeUpdate("insert into person values(2, 'bob')");
            s.executeUpdate("insert into person values(3, 'carl')");
            // The last two rows go through one prepared statement, with both parameters rebound
            // before each execute.
            String sql = "insert into person values(?, ?)";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, 4);
            ps.setString(2, "dave");
            ps.execute();
            ps.setInt(1, 5);
            ps.setString(2, "erin");
            ps.execute();

            // The alias f names the computed column so the loop can read it by name.
            ResultSet rs = s.executeQuery("select *, f(id, name) f from person");
            while(rs.next()) {
                System.out.println(rs.getString("id") + " "
                        + rs.getString("name") + " : " + rs.getString("f"));
            }
            System.out.println("-----");
            // Use median function
            rs = s.executeQuery("select count(*) c, median(length(name)+5.5) g from person");
            while(rs.next()) {
                System.out.println(rs.getString("c") + " "
                        + rs.getString("g"));
            }
        } catch(SQLException e) { // handle exception
            e.printStackTrace();
        }
    }
}
