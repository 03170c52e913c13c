package unnamed;

// A task of the task table.
public class TaskInfo {
   public String title;
   public String description;

   public void readFrom(DataReader reader) {
      this.title = reader.readString(0);
      this.description = reader.readString(1);
   }
}
